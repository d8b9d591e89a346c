/*
 * Adds no behaviour to ImageView and defines only the two-argument constructor that layout
 * inflation uses.
 */
package com.obdavex.youli.platform.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 自动登录页的转圈图片; 旋转动画由页面 (FastAutoLoginView) 启动
 */
public class RotateImageView extends ImageView {

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
