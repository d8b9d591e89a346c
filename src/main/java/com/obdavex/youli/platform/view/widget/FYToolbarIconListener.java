package com.obdavex.youli.platform.view.widget;

/**
 * 悬浮球点击移动监听
 */
public interface FYToolbarIconListener {

	/**
	 * 悬浮球点击监听
	 */
	void onClick(float x2, float y2);

	/**
	 * 悬浮球移动监听
	 */
	void onMove();

}
