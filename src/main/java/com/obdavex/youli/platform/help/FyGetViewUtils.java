/*
 * Finds a child view by id, typed as the caller expects.
 */
package com.obdavex.youli.platform.help;

import android.view.View;

public class FyGetViewUtils {

	public static <T extends View> T findViewId(View view,int resourceId) {
		return view.findViewById(resourceId);
	}

}
