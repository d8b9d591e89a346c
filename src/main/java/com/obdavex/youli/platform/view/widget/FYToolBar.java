/*
 * Manages a floating icon added to the application window through WindowManager, remembers its
 * position in private SharedPreferences and drives its menu by sending numbered messages to the
 * icon's handler. show creates or rebuilds the icon, attaches it, toggles the menu open then
 * closed and starts a delayed timer; hide hides the icon and closes the menu. Taps and drags come
 * back through FYToolbarIconListener and open or close the menu. The static IS_BARSHOW flag
 * records whether the menu is open and is shared by all instances.
 */
package com.obdavex.youli.platform.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.obdavex.youli.platform.main.FYPlatform;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮窗口
 */
public class FYToolBar implements FYToolbarIconListener {

	private Context context;
	private WindowManager mWindowManager; // 窗口管理者
	private WindowManager.LayoutParams fyMenuIconParams; // 窗口的布局样式
	private boolean isIconShow; // 是否显示悬浮窗口
	/**
	 * Guards show so repeated calls do nothing until hide resets it.
	 */
	boolean isShow; // 是否显示悬浮窗的总开关，如果调用hide方法，则为false

	private FYToolBarIcon fyToolBarIcon;// 悬浮球view
	private Timer mTimer;// 计时器
	public static boolean IS_BARSHOW = false;

	private SharedPreferences mSharedPreferences;// 配置文件
	/**
	 * Requested offset from the right edge and from the top; -1 means unset, so defaults are used.
	 */
	private int x = -1;
	private int y = -1;

	/**
	 * Set by setParamsXY when the coordinates change; makes createFYToolBarIcon build a new icon
	 * even if one exists.
	 */
	private boolean isRefresh;

	int screenWidth; // 屏幕宽
	int screenHeight; // 屏幕高
	boolean isFullscreen;

	public FYToolBar(Context context) {
		this.context = context;

	}

	public void setParamsXY(int x, int y) {
		if (this.x == x && this.y == y) {
			isRefresh = false;
		} else {
			isRefresh = true;
		}
		this.x = x;
		this.y = y;
	}

	/**
	 * 创建悬浮方块
	 */
	@SuppressWarnings("static-access")
	@SuppressLint("RtlHardcoded")
	private void createFYToolBarIcon() {
		// Local width that shadows the field; screenHeight below still comes from the field filled
		// in by show.
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		if ((fyToolBarIcon == null) || isRefresh) {
			fyToolBarIcon = new FYToolBarIcon(this.context);
			fyToolBarIcon.fySetListener(this);

			mSharedPreferences = this.context.getSharedPreferences(
					"fyToolBarPostion", this.context.MODE_PRIVATE);// 本地配置
			int savedX = mSharedPreferences.getInt("position_x", 0);// 得到上一次坐标X
			int savedY = mSharedPreferences.getInt("position_y", 0);// 得到上一次坐标Y

			// 一个配置文件，私有化，上次关闭工具栏的位置，完成下次显示在同一位置
			if (fyMenuIconParams == null) {
				fyMenuIconParams = new WindowManager.LayoutParams();

				// Fresh preferences return 0 for both keys, and any equal pair takes the else
				// branch, which computes a position and saves it, so saved values are used only
				// when x and y differ.
				if (mSharedPreferences != null && savedX != savedY) {
					fyMenuIconParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
					fyMenuIconParams.format = PixelFormat.RGBA_8888;
					fyMenuIconParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					fyMenuIconParams.gravity = Gravity.LEFT | Gravity.TOP;
					fyMenuIconParams.width = fyToolBarIcon.getViewWidth();
					fyMenuIconParams.height = fyToolBarIcon.getViewHeight();
					fyMenuIconParams.x = mSharedPreferences.getInt(
							"position_x", 0);
					fyMenuIconParams.y = mSharedPreferences.getInt(
							"position_y", 0);// 使用上次XY坐标
				} else {
					fyMenuIconParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
					fyMenuIconParams.format = PixelFormat.RGBA_8888;
					fyMenuIconParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					fyMenuIconParams.gravity = Gravity.LEFT | Gravity.TOP;
					fyMenuIconParams.width = fyToolBarIcon.getViewWidth();
					fyMenuIconParams.height = fyToolBarIcon.getViewHeight();

					if (x != -1) {
						// x counts from the right edge: with width 1080 and x 100 the icon sits at
						// 980; unset, it sits at 1070.
						fyMenuIconParams.x = screenWidth - x;
					} else {
						fyMenuIconParams.x = screenWidth - 10;
					}// /初始样式
					if (y != -1) {
						fyMenuIconParams.y = y;
					} else {
						// With screen height 1920 the default top is 920.
						fyMenuIconParams.y = screenHeight / 2 - 40;
					}
					SharedPreferences.Editor edit = mSharedPreferences.edit();
					edit.putInt("position_x", fyMenuIconParams.x);
					edit.putInt("position_y", fyMenuIconParams.y);
					edit.commit();
				}
			}
			// Runs for every new icon, but fyMenuIconParams is built only once, so later icons
			// reuse the first position and size.
			fyToolBarIcon.setParams(fyMenuIconParams);
		}

	}

	/**
	 * 悬浮方块展现
	 */
	private void showFYToolBarIcon() {
		// Adds the icon only when not yet attached and the owner is not finishing; context must be
		// an Activity for this cast.
		if (fyToolBarIcon.getParent() == null) {
			if (!((Activity) context).isFinishing()) {
				mWindowManager.addView(fyToolBarIcon, fyMenuIconParams);
				isIconShow = true;
			}
		}
	}

	/**
	 * 悬浮方块隐藏
	 */
	private void hideFYToolBarIcon() {
		if (isIconShow) {
			if (fyToolBarIcon.getParent() != null) {
				try {
					// The view stays attached to the window manager; only its visibility changes.
					fyToolBarIcon.setVisibility(View.GONE);
				} catch (Exception e) {

				}
				isIconShow = false;
			}
		}
	}

	/**
	 * 菜单栏全部展现
	 */
	private void showMenuBar() {
		IS_BARSHOW = true;
		Message msg = new Message();
		msg.what = 4;
		// The meaning of each what code is decided by the icon's handler.
		fyToolBarIcon.handler.sendMessage(msg);
	}

	/**
	 * 菜单栏全部隐藏
	 */
	public void hideMenuBar() {
		Message msg = new Message();
		msg.what = 3;
		fyToolBarIcon.handler.sendMessage(msg);
		// Each close restarts the timer, so the delayed message follows 3 seconds after the latest
		// close.
		fyCreatetimer();
		IS_BARSHOW = false;
	}

	/**
	 * 计时器置空
	 */
	private void destorytimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * 初始化计时器
	 */
	private void fyCreatetimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		// Fires after 3000 ms; run cancels the current timer after its pass, cutting off the 5000
		// ms repeat.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Sends 9 when FYPlatform counts exactly one toolbar, otherwise 8; this runs on
				// the timer thread and the handler delivers on its own thread.
				if (FYPlatform.getInstance().getFyToolbarCount() == 1) {
					sendMessage(9);
				} else {
					sendMessage(8);
				}
				destorytimer();
			}
		}, 3000, 5000);
	}

	public void sendMessage(int what) {
		// obtainMessage takes a pooled message and sendToTarget queues it on the icon's handler,
		// which lets the timer thread call this.
		Message msg = fyToolBarIcon.handler.obtainMessage(what);
		msg.sendToTarget();
	}

	/**
	 * 点击悬浮球的操作监视
	 */
	@Override
	public void onClick(float x, float y) {
		// Taps toggle the menu; when opening, the tap's x picks the side: with width 1080, x 700
		// sends 1 and x 300 sends 2.
		if (!IS_BARSHOW) {
			this.showMenuBar();
			if (x > screenWidth / 2) {
				Message msg = new Message();
				msg.what = 1;
				fyToolBarIcon.handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 2;
				fyToolBarIcon.handler.sendMessage(msg);
			}

		} else {
			this.hideMenuBar();
		}

	}

	/**
	 * 移动悬浮球的操作监视
	 */
	@Override
	public void onMove() {
		this.hideMenuBar();
	}

	/**
	 * 显示悬浮窗口
	 */
	public void show() {
		if (!isShow) {
			if (mWindowManager == null) {
				this.mWindowManager = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
			}
			// Screen size is read on every show so createFYToolBarIcon and onClick use current
			// values.
			screenWidth = mWindowManager.getDefaultDisplay().getWidth();
			screenHeight = mWindowManager.getDefaultDisplay().getHeight();

			createFYToolBarIcon();
			showFYToolBarIcon(); // 显示悬浮小球
			showMenuBar();
			// hideMenuBar already starts the timer; fyCreatetimer then cancels it and schedules a
			// fresh one, leaving one pending timer.
			hideMenuBar(); // 隐藏悬浮球的导航小方块
			fyCreatetimer(); // 计时器

			isShow = true;
		}
	}

	/**
	 * 隐藏悬浮窗口
	 */
	public void hide() {
		try {
			if (this.context != null) {
				if (isShow) {
					hideFYToolBarIcon();
					hideMenuBar();
					fyToolBarIcon.FyDeficonView();
				}
			}
			// Reset even when context is null, so a later show runs its full setup again.
			isShow = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
