/*
 * Lazily creates one BottomFloatButton behind a static instance and forwards show, hide, detach
 * and colour calls to it. After each show it copies the button's freshly computed bounds into its
 * own fields and keeps an isshow flag for callers.
 */
package com.obdavex.youli.platform.view.widget;

import android.app.Activity;

public class BottomFloatContorl {
	BottomFloatButton bottomFloatButton = null;
	private Activity activity;
	private static BottomFloatContorl instance;
	private boolean isshow = false;
	private int x_1;
	private int x_2;
	private int y_1;
	private int y_2;
	

	/**
	 * Only the first call's activity is used; later calls return the instance built for it,
	 * whatever activity they pass.
	 */
	public static BottomFloatContorl getInstance(Activity activity) {
		if (instance == null) {
			instance = new BottomFloatContorl(activity);
		}
		return instance;
	}

	private BottomFloatContorl(Activity activity) {
		this.activity = activity;
		bottomFloatButton = new BottomFloatButton(activity);
	}

	
	/**
	 * isshow is recorded as true whatever the argument, and the bounds are copied only after the
	 * button has recomputed them.
	 */
	public void show(Boolean isshow) {
		bottomFloatButton.show(isshow);
		setIsshow(true);
		x_1=bottomFloatButton.getX_1();
		x_2=bottomFloatButton.getX_2();
		y_1=bottomFloatButton.getY_1();
		y_2=bottomFloatButton.getY_2();
	}
	
	/**
	 * Only hides the button; hideWindow below removes it from the window.
	 */
	public void hide() {
		setIsshow(false);
		bottomFloatButton.dissmis();
	}
	public void hideWindow() {
		if(bottomFloatButton!=null){
			bottomFloatButton.removeFromWindows();
		}
	}

	public int getX_1() {
		return x_1;
	}

	public void setX_1(int x_1) {
		this.x_1 = x_1;
	}

	public int getX_2() {
		return x_2;
	}

	public void setX_2(int x_2) {
		this.x_2 = x_2;
	}

	public int getY_1() {
		return y_1;
	}

	public void setY_1(int y_1) {
		this.y_1 = y_1;
	}

	public int getY_2() {
		return y_2;
	}

	public void setY_2(int y_2) {
		this.y_2 = y_2;
	}
	public void setImageRedCorlor() {
		bottomFloatButton.setImageRedVis();
	}

	public void setImageWhiteColor() {
		bottomFloatButton.setImagVis();
	}

	public boolean isIsshow() {
		return isshow;
	}

	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}
}
