/*
 * Looks up resource ids by name at runtime in the calling context's own package, one method per
 * resource type, so code can reach layouts, strings, drawables, styles, animations, ids and colors
 * without compile-time constants. Each method returns 0 when the context is null or the name is
 * not found, and logs the missing name through FYLogUtils in that case. Styleable entries are not
 * plain resource ids, so that lookup reads the generated R class by reflection instead.
 */
package com.obdavex.youli.platform.help;

import android.content.Context;

public class FYReSourceUtil {
	public static String Logs = "FYSDK";

	/**
	 * 从资源文件中获得布局
	 * 
	 * @param context
	 * @param resourceName
	 * @return
	 */
	public static int getLayoutId(Context context, String resourceName) {
		int Id = 0;
		// getIdentifier returns 0 for an unknown name, and 0 is never a valid resource id, so
		// callers must treat 0 as absent.
		if (context != null) {
			Id = context.getResources().getIdentifier(resourceName, "layout",
					context.getPackageName());
		}
		if (Id == 0) {
			FYLogUtils.d("资源文件读取不到" + resourceName);
		}
		return Id;
	}

	public static int getStringId(Context context, String resourceName) {
		int Id = 0;
		if (context != null) {
			Id = context.getResources().getIdentifier(resourceName, "string",
					context.getPackageName());
		}
		if (Id == 0) {
			FYLogUtils.d("资源文件读取不到" + resourceName);
		}
		return Id;
	}

	public static int getDrawableId(Context context, String resourceName) {
		int Id = 0;
		if (context != null) {
			Id = context.getResources().getIdentifier(resourceName, "drawable",
					context.getPackageName());
		}
		if (Id == 0) {
			FYLogUtils.d("资源文件读取不到" + resourceName);
		}
		return Id;
	}

	public static int getStyleId(Context context, String resourceName) {
		int Id = 0;
		if (context != null) {
			Id = context.getResources().getIdentifier(resourceName, "style",
					context.getPackageName());
		}
		if (Id == 0) {
			FYLogUtils.d("资源文件读取不到" + resourceName);
		}
		return Id;
	}

	/**
	 * Returns the generated styleable field (an int array, or an Integer for an attribute index)
	 * read from the package's R class, or the Integer 0 when the lookup fails.
	 */
	public static Object getStyleableId(Context context, String resourceName) {
		Object Id = 0;
		if (context != null) {
			try {
				// The package name plus "$styleable" names the nested class holding the arrays;
				// any failure, such as a missing class or field, is swallowed and leaves the
				// Integer 0.
				Id = Class.forName(context.getPackageName() + ".R$styleable").getField(resourceName).get(null);
			} catch (Exception e) {
			}
		}
		// equals(0) matches only a boxed Integer zero, so a found int[] never triggers the log.
		if (Id.equals(0)) {
			FYLogUtils.d("资源文件读取不到" + resourceName);
		}
		return Id;
	}

	public static int getAnimId(Context context, String resourceName) {
		int Id = 0;
		if (context != null) {
			Id = context.getResources().getIdentifier(resourceName, "anim",
					context.getPackageName());
		}
		if (Id == 0) {
			FYLogUtils.d("资源文件读取不到" + resourceName);
		}
		return Id;
	}

	public static int getId(Context context, String resourceName) {
		int Id = 0;
		if (context != null) {
			Id = context.getResources().getIdentifier(resourceName, "id",
					context.getPackageName());
		}
		if (Id == 0) {
			FYLogUtils.d("资源文件读取不到" + resourceName);
		}
		return Id;
	}

	public static int getColorId(Context context, String resourceName) {
		int Id = 0;
		if (context != null) {
			Id = context.getResources().getIdentifier(resourceName, "color",
					context.getPackageName());
		}
		if (Id == 0) {
			FYLogUtils.d("资源文件读取不到" + resourceName);
		}
		return Id;
	}
}
