/*
 * Bare View subclass adding nothing beyond the single Context constructor.
 */
package com.obdavex.youli.platform.view.widget;

import android.content.Context;
import android.view.View;

public class DayNightToggleButton extends View {

	public DayNightToggleButton(Context context) {
		super(context);
	}
}
