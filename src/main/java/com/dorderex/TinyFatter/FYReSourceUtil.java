/*
 * Looks up Android resource identifiers by name at runtime, so code can reach layouts, strings,
 * drawables, styles, animations, view ids and colors in the app's own package without compile-time
 * R references. Each int lookup asks the context's Resources for the name within one resource type
 * in the context's package. A null context or an unknown name gives 0, which Android never uses as
 * a valid resource id.
 */
package com.dorderex.TinyFatter;

import android.content.Context;

public class FYReSourceUtil {

    /**
     * For example, getLayoutId(ctx, "main") resolves the layout named main in
     * ctx.getPackageName(), and a missing name yields 0 just as a null context does.
     */
    public static int getLayoutId(Context context, String layoutName) {
        int id = 0;
        if(context != null) {
            id = context.getResources().getIdentifier(layoutName, "layout",context.getPackageName());
        }

        return id;
    }

    public static int getStringId(Context context, String stringName) {
        int id = 0;
        if(context != null) {
            id = context.getResources().getIdentifier(stringName, "string",context.getPackageName());
        }

        return id;
    }

    public static int getDrawableId(Context context, String drawableName) {
        int id = 0;
        if(context != null) {
            id = context.getResources().getIdentifier(drawableName, "drawable",context.getPackageName());
        }

        return id;
    }

    public static int getStyleId(Context context, String styleName) {
        int id = 0;
        if(context != null) {
            id = context.getResources().getIdentifier(styleName, "style",context.getPackageName());
        }

        return id;
    }

    /**
     * The generated styleable field from the package's R class (an int array, or an Integer for an
     * attribute index), so callers must cast it; the Integer 0 when it is not found.
     */
    public static Object getStyleableId(Context context, String styleableName) {
        Object id = 0;
        if(context != null) {
            try {
                // Reflection on the nested R$styleable class is used because getIdentifier has no
                // styleable type; any exception, such as a missing class or field, leaves the
                // Integer 0.
                id = Class.forName(context.getPackageName() + ".R$styleable").getField(styleableName).get(null);
            } catch (Exception e) {
            }
        }

        return id;
    }

    public static int getAnimId(Context context, String animName) {
        int id = 0;
        if(context != null) {
            id = context.getResources().getIdentifier(animName, "anim",context.getPackageName());
        }

        return id;
    }

    public static int getId(Context context, String idName) {
        int id = 0;
        if(context != null) {
            id = context.getResources().getIdentifier(idName, "id",context.getPackageName());
        }

        return id;
    }

    public static int getColorId(Context context, String colorName) {
        int id = 0;
        if(context != null) {
            id = context.getResources().getIdentifier(colorName, "color",context.getPackageName());
        }

        return id;
    }

    public static String Logs = "FYSDK";
}
