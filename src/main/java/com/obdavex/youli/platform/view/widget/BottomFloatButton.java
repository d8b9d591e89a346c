/*
 * Shows a translucent square view at the bottom centre of an activity's window, with a white and a
 * red icon-and-text pair of which one pair is visible at a time. show adds the view to the window
 * manager only when mWindowManager is null, sets its visibility and then records the screen
 * rectangle (x_1, y_1) to (x_2, y_2) that it covers. removeFromWindows detaches the view and nulls
 * mWindowManager so the next show adds it again, while dissmis only hides it. The window-changing
 * methods synchronize on the instance.
 */
package com.obdavex.youli.platform.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavex.youli.platform.help.FYReSourceUtil;

import java.lang.reflect.Field;

public class BottomFloatButton extends RelativeLayout {
	ImageView imageView;
	TextView textViewWhite;
	ImageView imageViewRed;
	TextView textViewRed;
	Activity context;
	private int statusBarHeight;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mLayout;
	private View mRootView;
	private LayoutInflater mInflater;
	private boolean isshow=false;
	/**
	 * Bounds of the view in screen pixels, recomputed on every show call and copied by
	 * BottomFloatContorl.
	 */
	private int x_1=0;
	private int y_1=0;
	private int x_2=0;
	private int y_2=0;
	public BottomFloatButton(Activity context) {
		super(context);
		this.context=context;
		int layoutId = FYReSourceUtil.getLayoutId(context, "floatbuttonhide");
		LayoutInflater.from(context).inflate(layoutId, this);
		imageView =(ImageView) findViewById(FYReSourceUtil.getId(context, "ToolBarhide"));
		textViewWhite=(TextView) findViewById(FYReSourceUtil.getId(context, "ToolBarHideText"));
		imageViewRed =(ImageView) findViewById(FYReSourceUtil.getId(getContext(), "ToolBarhideRed"));
		textViewRed =(TextView) findViewById(
				FYReSourceUtil.getId(getContext(), "ToolBarHideTextRed"));
		imageView.setSystemUiVisibility(SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setAlpha(0.8F);
	}

	public void addTowindow() {
		synchronized (BottomFloatButton.this) {
			// removeFromWindows clears mWindowManager, so the view is added again after it.
			if (null == mWindowManager) {
				mWindowManager = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				mLayout = new WindowManager.LayoutParams();
				mLayout.type = WindowManager.LayoutParams.TYPE_APPLICATION;
				// FLAG_NOT_TOUCH_MODAL lets touches outside this small window reach the windows
				// behind it.
				mLayout.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				mLayout.format = PixelFormat.TRANSLUCENT;
				// Width and height both come from the display height, so the window is square, for
				// example 270 x 270 px on a display 1080 px tall.
				int width = context.getWindowManager().getDefaultDisplay()
						.getHeight() / 4;
				int height = context.getWindowManager().getDefaultDisplay()
						.getHeight() / 4;
				mLayout.width = width;
				mLayout.height = height;
				mLayout.gravity = Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL;
				// Adding a view that is already attached to a window throws, which is why this
				// sits inside the null check.
				mWindowManager.addView(BottomFloatButton.this, mLayout);
			}
		}
	}
	/**
	 * Leaves the view attached and only sets it to GONE, so a later show can make it visible
	 * without adding it again.
	 */
	public void dissmis(){
		synchronized (BottomFloatButton.this) {
			try {
				if (getParent() != null) {
					BottomFloatButton.this.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//获取状态栏高度
	private int getStatusBarHeight() {
	        // Cached after the first success; if the reflective lookup of the internal
	        // status_bar_height resource fails, the value stays 0 and the lookup is retried on the
	        // next call.
	        if (statusBarHeight == 0) {
	            try {
	                Class<?> c = Class.forName("com.android.internal.R$dimen");
	                Object o = c.newInstance();
	                Field field = c.getField("status_bar_height");
	                int resourceId = (Integer) field.get(o);
	                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	        return statusBarHeight;
	    }
	//将浮点按钮移出应用窗口
	public void removeFromWindows() {
		synchronized (BottomFloatButton.this) {
			try {
				if (getParent() != null) {
					context.getWindowManager().removeView(this);
					// Clearing the manager reference is what lets addTowindow add the view again.
					mWindowManager = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void show(Boolean isshow) {
		synchronized (BottomFloatButton.this) {
			// Both branches make sure the view is in the window; only the visibility differs.
			if(isshow){
				addTowindow();
				BottomFloatButton.this.setVisibility(View.VISIBLE);
			}else if(!isshow){
				addTowindow();
				BottomFloatButton.this.setVisibility(View.GONE);
			}
			// Example: on a 1080 x 1920 display with a 270 x 270 view and a 63 px status bar, x_1
			// = (1080 - 270) / 2 = 405, y_1 = 1920 - 270 - 63 = 1587, x_2 = 675 and y_2 = 1857.
			x_1=(context.getWindowManager().getDefaultDisplay().getWidth()-getWidth())/2;
			y_1=context.getWindowManager().getDefaultDisplay().getHeight()-getHeight()-getStatusBarHeight();
			x_2=x_1+getWidth();
			y_2=y_1+getHeight();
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
	/**
	 * Shows the red icon and text and hides the white pair; setImagVis below does the reverse.
	 */
	public void setImageRedVis(){
		textViewRed.setVisibility(View.VISIBLE);
		imageViewRed.setVisibility(View.VISIBLE);
		textViewWhite.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
	}
	public void setImagVis(){
		textViewRed.setVisibility(View.GONE);
		imageViewRed.setVisibility(View.GONE);
		textViewWhite.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.VISIBLE);
	}
	
}
