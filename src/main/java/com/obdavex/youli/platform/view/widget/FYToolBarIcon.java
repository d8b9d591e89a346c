/*
 * Shows a draggable floating icon in its own window through WindowManager. Touches drag the icon,
 * snap it to the left or right screen edge on release and save its position. A short tap is
 * reported to the registered listener. Messages sent to the public handler do the rest: 1 and 2
 * open a popup menu on one side, 3 slides the menu out and bounces the icon, 4 stops dragging, and
 * 8 and 9 tuck the icon against an edge. setParams must be called before any touch or position
 * update, since those paths write mParams. IsMenuAtleft, isMove and isOnClick are shared by touch
 * handling, the handler and the animation listeners.
 */
package com.obdavex.youli.platform.view.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obdavex.youli.platform.control.FYToolBarConfigHolder;
import com.obdavex.youli.platform.control.FYWebPageActivityManage;
import com.obdavex.youli.platform.help.FYDisplayUtil;
import com.obdavex.youli.platform.help.FYLogUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.main.FYPlatform;

import java.lang.reflect.Field;

public class FYToolBarIcon extends RelativeLayout {
	private Context mContext;
	private int statusBarHeight;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Touch coordinates in pixels. The DownInScreen pair is where the finger went down and the
	 * InScreen pair is its latest raw position; both have the status bar height taken off y. The
	 * InView pair is the touch offset inside this view, subtracted while dragging so the finger
	 * keeps the same grab point.
	 */
	private float xDownInScreen;
	private float xInScreen;
	private float yInScreen;
	private float yDownInScreen;
	private float xInView;
	private float yInView;
	private FYToolbarIconListener mFyToolBarIconListener;
	/**
	 * Rebuilt by setIconAtleft or setIconAtRight each time the menu opens, and set to null when a
	 * posted dismiss runs. Message 8 only animates while this is null.
	 */
	private PopupWindow popUpWindow;
	/**
	 * menuBarBg is the container that the slide animations run on; menuBarContent holds the menu
	 * items, re-added in a per-side order.
	 */
	private LinearLayout menuBarBg;
	private LinearLayout menuBarContent;
	private SharedPreferences mSharedPreferences;
	private RelativeLayout mRootView;
	private View iconView;
	private WindowManager windowManager;
	private View centerCall;
	private View centerPerson;
	private View centerEnd;
	private View centerbbs;
	private View centerData;
	private View centerExit;
	/**
	 * True after the icon snapped to, or opened its menu on, the left edge. It picks the
	 * animations, drawables, edge alignment and bounce direction.
	 */
	private boolean IsMenuAtleft;
	boolean isLongClickModule = false;
	private ButtonHideDialog hideDialog;
	/**
	 * Read once in the constructor. (screenWidth - root width) / 2 is the midpoint used to choose
	 * a side.
	 */
	private int screenWidth;
	/**
	 * The most recently loaded menu animation; setIconAtleft and setIconAtRight assign it before
	 * IconAtshow starts it.
	 */
	private Animation trans;
	/**
	 * ACTION_MOVE only moves the window while this is true; message 3 sets it and message 4 clears
	 * it.
	 */
	private boolean isMove;//判断是否处于拖动状态
	private Activity activity;
	private int px;
	private SharedPreferences share;
	/**
	 * Window position of the root view; index 1 is used as the popup's y offset.
	 */
	private int[] locations;
	private boolean isFullscreen;
	/**
	 * Gate that lets only one tap reach the listener. A tap clears it, and it is set again when
	 * the menu slide-in ends or when the bounce-back ends.
	 */
	private boolean isOnClick = true;
	
	/**
	 * Window params shared with WindowManager, supplied by setParams; x is forced to 0 or
	 * screenWidth on every release.
	 */
	private WindowManager.LayoutParams mParams;
	/**
	 * A Handler built with no Looper binds to the thread that constructs this view, so each
	 * message runs there.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Opens the menu on the right side with the right-facing return drawable and records
			// that the menu is not at the left.
			case 1:
				iconView.setBackgroundResource(FYReSourceUtil.getDrawableId(FYToolBarIcon.this.mContext,"fy_return_right"));
				IconAtshow(true);
				IsMenuAtleft = false;
				break;
			case 2:
				iconView.setBackgroundResource(FYReSourceUtil.getDrawableId(FYToolBarIcon.this.mContext,"fy_return_left"));
				IconAtshow(false);
				IsMenuAtleft = true;
				break;
			// If the popup is showing, plays the side's slide-out animation; its listener
			// dismisses the popup and bounces the icon. Dragging is enabled whether or not a popup
			// was showing.
			case 3:
				if (IsMenuAtleft) {
					if (popUpWindow != null && popUpWindow.isShowing()) {
						
						trans = AnimationUtils.loadAnimation(mContext, FYReSourceUtil.getAnimId(mContext,"obdavex_game_sdk_toolbar_left_out"));
						trans.setAnimationListener(new FYToolBarIconShowListener());
						menuBarBg.startAnimation(trans);
					}
				} else {
					if (popUpWindow != null && popUpWindow.isShowing()) {
						trans = AnimationUtils.loadAnimation(mContext, FYReSourceUtil.getAnimId(mContext,"obdavex_game_sdk_toolbar_right_out"));
						trans.setAnimationListener(new FYToolBarIconShowListener());
						menuBarBg.startAnimation(trans);
					}
				}
				isMove = true;
				break;
			case 4:
				isMove = false;
				break;
			// Tucks the icon at once with the half-hidden edge drawable. When IsMenuAtleft is
			// false, the side comes from mParams.x against the midpoint. Example: screenWidth 1080
			// and root width 120 give 480, so x 1080 tucks right and x 0 tucks left.
			case 9:
				if (IsMenuAtleft) {
					// Copying a fresh WRAP_CONTENT params through the MarginLayoutParams
					// constructor gives RelativeLayout params with no rules, so only the one
					// alignment added next applies.
					LayoutParams params = new LayoutParams(
							(ViewGroup.MarginLayoutParams) new LayoutParams(LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					iconView.setLayoutParams(params);
					iconView.setBackgroundResource(FYReSourceUtil.getDrawableId(FYToolBarIcon.this.mContext,"fy_icon_hide_edge_left"));
				} else if (!IsMenuAtleft) {	
					if (mParams.x < (screenWidth - mRootView.getWidth())/2) {
						LayoutParams params = new LayoutParams(
								(ViewGroup.MarginLayoutParams) new LayoutParams(LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT));
						params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						iconView.setLayoutParams(params);
						iconView.setBackgroundResource(FYReSourceUtil.getDrawableId(FYToolBarIcon.this.mContext,"fy_icon_hide_edge_left"));
					} else {
						LayoutParams params = new LayoutParams(
								(ViewGroup.MarginLayoutParams) new LayoutParams(LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT));
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						iconView.setLayoutParams(params);
						// When tucking to the right, BottomFloatContorl is hidden if its isIsshow
						// reports true.
						if (BottomFloatContorl.getInstance(activity).isIsshow()) {
							BottomFloatContorl.getInstance(activity).hide();
						}
						iconView.setBackgroundResource(FYReSourceUtil.getDrawableId(FYToolBarIcon.this.mContext,"fy_icon_hide_edge_right"));
					}
				}
				break;
			// Runs only while no popup exists. It slides the icon 40 px toward the chosen edge
			// over 300 ms (y stays at 1 px), then applies the same alignment and drawable as
			// message 9.
			case	8:
				TranslateAnimation slideAnimation= null;
				if (popUpWindow==null) {
					if (IsMenuAtleft) {
						slideAnimation = new TranslateAnimation(0, -40, 1, 1);
					} else if (!IsMenuAtleft) {	
						if (mParams.x < (screenWidth - mRootView.getWidth())/2) {
							slideAnimation = new TranslateAnimation(0, -40, 1, 1);
						} else {
							slideAnimation = new TranslateAnimation(0, 40, 1, 1);
						}
					}
					slideAnimation.setDuration(300);
					slideAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@SuppressLint("NewApi")
						@Override
						public void onAnimationEnd(Animation animation) {
							if (IsMenuAtleft) {
								LayoutParams params = new LayoutParams(
										(ViewGroup.MarginLayoutParams) new LayoutParams(LayoutParams.WRAP_CONTENT,
												LayoutParams.WRAP_CONTENT));
								params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
								iconView.setLayoutParams(params);
								iconView.setBackgroundResource(FYReSourceUtil.getDrawableId(FYToolBarIcon.this.mContext,"fy_icon_hide_edge_left"));
							} else if (!IsMenuAtleft) {	
								if (mParams.x < (screenWidth - mRootView.getWidth())/2) {
									LayoutParams params = new LayoutParams(
											(ViewGroup.MarginLayoutParams) new LayoutParams(LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT));
									params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
									iconView.setLayoutParams(params);
									iconView.setBackgroundResource(FYReSourceUtil.getDrawableId(FYToolBarIcon.this.mContext,"fy_icon_hide_edge_left"));
								} else {
									LayoutParams params = new LayoutParams(
											(ViewGroup.MarginLayoutParams) new LayoutParams(LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT));
									params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
									iconView.setLayoutParams(params);
									if (BottomFloatContorl.getInstance(activity).isIsshow()) {
										BottomFloatContorl.getInstance(activity).hide();
									}
									iconView.setBackgroundResource(FYReSourceUtil.getDrawableId(FYToolBarIcon.this.mContext,"fy_icon_hide_edge_right"));
								}
							}
						}
					});
					// Without fillAfter, the translation snaps back when it ends, so the end
					// listener makes the move last through layout params.
					iconView.startAnimation(slideAnimation);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The context is cast to Activity below, so it must be one.
	 */
	public FYToolBarIcon(Context context) {
		super(context);
		mContext = context;
		mSharedPreferences = mContext.getSharedPreferences("fyToolBarPostion", Context.MODE_PRIVATE);
		windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Inflating with a non-null root returns that root, so mRootView is this view itself, and
		// updateViewLayout on either refers to the same window.
		mRootView = (RelativeLayout) LayoutInflater.from(context).inflate(FYReSourceUtil.getLayoutId(mContext, "fy_toolbar_ball"), this);
		mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		iconView = (ImageView) mRootView.findViewById(FYReSourceUtil.getId(mContext, "fy_float_icon"));
		// A nonzero toolbar count starts the icon tucked. IsMenuAtleft still holds its default
		// false here, so the saved position_x picks the side: 0 means left, any other value means
		// right-aligned.
		if (FYPlatform.getInstance().getFyToolbarCount() != 0) {
			
			if (IsMenuAtleft) {
				LayoutParams params = new LayoutParams(
						(ViewGroup.MarginLayoutParams) new LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				iconView.setLayoutParams(params);
				iconView.setBackgroundResource(FYReSourceUtil.getDrawableId(FYToolBarIcon.this.mContext,"fy_icon_hide_edge_left"));
			} else if (!IsMenuAtleft) {	
				FYLogUtils.d(mSharedPreferences.getInt("position_x", 0) +"s");
				if (mSharedPreferences.getInt("position_x", 0)==0) {
					iconView.setBackgroundResource(FYReSourceUtil.getDrawableId(FYToolBarIcon.this.mContext,"fy_icon_hide_edge_left"));
					if (BottomFloatContorl.getInstance(activity).isIsshow()) {
						BottomFloatContorl.getInstance(activity).hide();
					}
				} else {
					LayoutParams params = new LayoutParams(
							(ViewGroup.MarginLayoutParams) new LayoutParams(LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					iconView.setLayoutParams(params);
					if (BottomFloatContorl.getInstance(activity).isIsshow()) {
						BottomFloatContorl.getInstance(activity).hide();
					}
					iconView.setBackgroundResource(FYReSourceUtil.getDrawableId(FYToolBarIcon.this.mContext,"fy_icon_hide_edge_right"));
				}
			}
		} else {
			// A zero count shows the plain icon.
			iconView.setBackgroundResource(FYReSourceUtil.getDrawableId(FYToolBarIcon.this.mContext,"fy_icon_common"));

		}
	    // Same 80 px top padding that the menu container gets in setIconAtleft and setIconAtRight.
	    mRootView.setPadding(0,80,0,0);
	    activity = (Activity) context;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mRootView.setLayoutParams(lp);
		hideDialog = new ButtonHideDialog();
		mRootView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		// These read the WRAP_CONTENT params just set, so they hold the WRAP_CONTENT constant
		// rather than measured pixel sizes.
		viewWidth = mRootView.getLayoutParams().width;
		viewHeight = mRootView.getLayoutParams().height;
		screenWidth = windowManager.getDefaultDisplay().getWidth();
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updateViewPosition() {
		// Keeps the grab point under the finger. Example: raw x 500 with xInView 40 puts the
		// window at x 460.
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);
		windowManager.updateViewLayout(FYToolBarIcon.this, mParams);
	}
	
	/**
	 * Absolute placement; it writes the same params object handed to setParams.
	 */
	public void updateViewPosition(int x,int y){
		mParams.x = x;
		mParams.y = y;
		windowManager.updateViewLayout( FYToolBarIcon.this, mParams);
	}
	
	public void fySetListener(FYToolbarIconListener listener){
		this.mFyToolBarIconListener = listener;
	}
	
	/**
	 * Builds the popup on the requested side, then starts trans. This order matters because the
	 * setIconAt methods replace both trans and menuBarBg.
	 */
	private void IconAtshow(Boolean IconAtRight){
		mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		if(IconAtRight){
			setIconAtRight();
		}else{
			setIconAtleft();
		}
		menuBarBg.startAnimation(trans);
	}
	 
	@SuppressLint("RtlHardcoded")
	private void setIconAtleft(){
		View menuBarView = null;
		if (menuBarView == null) {
			menuBarView = View.inflate(mContext, FYReSourceUtil.getLayoutId(mContext, "fy_toolbar_menu"), null);
		}
		popUpWindow = new PopupWindow(menuBarView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		menuBarBg = (LinearLayout) menuBarView.
				findViewById(FYReSourceUtil.getId(mContext, "fy_toolbar_menu"));
		menuBarBg.setPadding(0, 80, 0, 0);
		popUpWindow.setOutsideTouchable(false);
		popUpWindow.setBackgroundDrawable(new BitmapDrawable());
		menuBarContent = (LinearLayout) menuBarBg.findViewById(FYReSourceUtil.getId(mContext, "fy_toolbar_view"));
		centerPerson = menuBarContent.findViewById(FYReSourceUtil.getId(mContext, "fy_menu_centers"));
		centerbbs = menuBarContent.findViewById(FYReSourceUtil.getId(mContext, "fy_menu_bbs"));
		centerData = menuBarContent.findViewById(FYReSourceUtil.getId(mContext, "fy_menu_data"));
		centerCall = menuBarContent.findViewById(FYReSourceUtil.getId(mContext, "fy_menu_call"));
		centerExit = menuBarContent.findViewById(FYReSourceUtil.getId(mContext, "fy_menu_exit"));
		// Children are looked up before the container is emptied, then re-added. A null config map
		// leaves its item out.
		menuBarContent.removeAllViews();
		menuBarContent.addView(centerPerson);
		if (FYToolBarConfigHolder.getInstance().getData() != null) {
			if ((int)FYToolBarConfigHolder.getInstance().getData().get("status") == 1) {
				menuBarContent.addView(centerData);
			}
		}
		if (FYToolBarConfigHolder.getInstance().getBbs() != null) {
			if ((int)FYToolBarConfigHolder.getInstance().getBbs().get("status") == 1) {
				menuBarContent.addView(centerbbs);
			}
		}
		if (FYToolBarConfigHolder.getInstance().getBug() != null) {
			if ((int)FYToolBarConfigHolder.getInstance().getBug().get("status") == 1) {
				menuBarContent.addView(centerCall);
			}
		}
		menuBarContent.addView(centerExit);
		locations = new int[2];
		centerPerson.setOnClickListener(new fyPersonListener());
		centerExit.setOnClickListener(new fyExitListener());
		centerData.setOnClickListener(new fyDataListener());
		mRootView.getLocationInWindow(locations); 
		px = FYDisplayUtil.dip2px(mContext, 30); 
		popUpWindow.showAtLocation(this, Gravity.LEFT,mRootView.getMeasuredWidth(),locations[1]);
		// Not started here; IconAtshow starts it, and its listener restores isOnClick when the
		// slide-in ends.
		trans = AnimationUtils.loadAnimation(mContext, FYReSourceUtil.getAnimId(mContext,"obdavex_game_sdk_toolbar_left_in"));
		trans.setAnimationListener(new FYToolBarIconOnClickListener());
		trans.setInterpolator(AnimationUtils.loadInterpolator(mContext, android.R.anim.linear_interpolator));
		
	}
	
	/**
	 * Mirror of setIconAtleft. It inserts the end piece with the right-end drawable before the
	 * content and adds items in reverse order: exit, the optional data, bbs and call, then person.
	 * The popup is shown at Gravity.RIGHT.
	 */
	private void setIconAtRight(){
		View menuBarView =View.inflate(mContext, FYReSourceUtil.getLayoutId(mContext, "fy_toolbar_menu"), null);
		popUpWindow = new PopupWindow(menuBarView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popUpWindow.setBackgroundDrawable(new BitmapDrawable());
		menuBarBg = (LinearLayout) menuBarView.findViewById(FYReSourceUtil.getId(mContext, "fy_toolbar_menu"));
		menuBarContent = (LinearLayout) menuBarBg.findViewById(FYReSourceUtil.getId(mContext, "fy_toolbar_view"));
		centerPerson = menuBarContent.findViewById(FYReSourceUtil.getId(mContext, "fy_menu_centers"));
		centerbbs = menuBarContent.findViewById(FYReSourceUtil.getId(mContext, "fy_menu_bbs"));
		centerData = menuBarContent.findViewById(FYReSourceUtil.getId(mContext, "fy_menu_data"));
		centerCall = menuBarContent.findViewById(FYReSourceUtil.getId(mContext, "fy_menu_call"));
		centerExit = menuBarContent.findViewById(FYReSourceUtil.getId(mContext, "fy_menu_exit"));
	    centerEnd = menuBarBg.findViewById(FYReSourceUtil.getId(mContext, "fy_menu_end"));
	    centerEnd.setBackgroundResource(FYReSourceUtil.getDrawableId(FYToolBarIcon.this.mContext,"fy_end_right"));
		// The container is emptied after its children were found, then rebuilt as the end piece
		// followed by the content list.
		menuBarBg.removeAllViews();
		menuBarBg.addView(centerEnd);
		menuBarBg.addView(menuBarContent);
		menuBarContent.removeAllViews();
		menuBarContent.addView(centerExit);
		if (FYToolBarConfigHolder.getInstance().getData() != null) {
			if ((int)FYToolBarConfigHolder.getInstance().getData().get("status") == 1) {
				menuBarContent.addView(centerData);
			}
		}
		if (FYToolBarConfigHolder.getInstance().getBbs() != null) {
			if ((int)FYToolBarConfigHolder.getInstance().getBbs().get("status") == 1) {
				menuBarContent.addView(centerbbs);
			}
		}
		if (FYToolBarConfigHolder.getInstance().getBug() != null) {
			if ((int)FYToolBarConfigHolder.getInstance().getBug().get("status") == 1) {
				menuBarContent.addView(centerCall);
			}
		}
		menuBarBg.setPadding(0, 80, 0, 0);//设置菜单弹窗距离顶部的距离
		menuBarContent.addView(centerPerson);
		centerPerson.setOnClickListener(new fyPersonListener());
		centerData.setOnClickListener(new fyDataListener());
		centerExit.setOnClickListener(new fyExitListener());
		locations = new int[2];
		mRootView.getLocationInWindow(locations);
		popUpWindow.showAtLocation(this, Gravity.RIGHT,mRootView.getWidth(),locations[1]);
		trans =AnimationUtils.loadAnimation(mContext, FYReSourceUtil.getAnimId(mContext,"obdavex_game_sdk_toolbar_right_in"));
		trans.setAnimationListener(new FYToolBarIconOnClickListener());
		trans.setInterpolator(AnimationUtils.loadInterpolator(mContext, android.R.anim.linear_interpolator));
		
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_OUTSIDE:
				Log.d("FYPlatform", "ACTION_OUTSIDE");
				break;
		}
		return true;
	}

	/**
	 * Looks up the internal status_bar_height dimension by reflection and caches the pixel size.
	 * If the lookup fails, the value stays 0, so y is not adjusted and the lookup is retried on
	 * the next call.
	 */
	private int getStatusBarHeight() {
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int resourceId = (Integer) field.get(o);
				statusBarHeight = getResources()
						.getDimensionPixelSize(resourceId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public void setViewWidth(int viewWidth) {
		this.viewWidth = viewWidth;
	}
	
	/**
	 * Dismisses the menu through a posted call and restores the plain icon drawable.
	 */
	public void fyDeficon(){
		dissPopupWindow();
		iconView.setBackgroundResource(FYReSourceUtil.getDrawableId(FYToolBarIcon.this.mContext,"fy_icon_common"));
	}
	
	public void FyDeficonView(){
		iconView.setBackgroundResource(FYReSourceUtil.getDrawableId(FYToolBarIcon.this.mContext,"fy_icon_common"));
	}
	/**
	 * Stores the caller's params object itself, so later writes to mParams change that object.
	 */
	public void setParams(android.view.WindowManager.LayoutParams params) {
		mParams = params;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			// Both down and latest y drop the status bar height so they share one origin.
			yDownInScreen = event.getRawY() - getStatusBarHeight();
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			isLongClickModule = true;
			break;
		case MotionEvent.ACTION_OUTSIDE:
			Log.d("FYPlatform", "MotionEvent.ACTION_OUTSIDE+");
			break;
		case MotionEvent.ACTION_MOVE:
			FYLogUtils.d("ooo");
			if (isMove){
				xInScreen = event.getRawX();
				yInScreen = event.getRawY() - getStatusBarHeight();
				// 手指移动的时候更新小悬浮窗的位置
				double deltaMove = Math.sqrt((xDownInScreen - xInScreen) * (xDownInScreen - xInScreen)
						+ (yDownInScreen - yInScreen) * (yDownInScreen - yInScreen));
				// Example: down at (100,200) and finger at (105,206) gives sqrt(25+36)≈7.8, so
				// nothing moves; (106,208) gives 10 and the window follows.
				if (deltaMove > 8) {
					FYLogUtils.d("ooo2" + deltaMove);
					updateViewPosition();
					// While dragging, the bottom region is shown and turns red when the raw finger
					// position lies inside its X_1..X_2 by Y_1..Y_2 box, white otherwise.
					BottomFloatContorl.getInstance(activity).show(true);
					if (event.getRawX() >= BottomFloatContorl.getInstance(activity).getX_1() && event.getRawX() <= BottomFloatContorl.getInstance(activity).getX_2() &&
							event.getRawY() >= BottomFloatContorl.getInstance(activity).getY_1() && event.getRawY() <= BottomFloatContorl.getInstance(activity).getY_2()) {
						BottomFloatContorl.getInstance(activity).setImageRedCorlor();
					} else {
						FYLogUtils.d("oo12" + deltaMove);
						BottomFloatContorl.getInstance(activity).setImageWhiteColor();
					}
					// The listener hears every drag step past the threshold, and the icon returns
					// to its plain drawable.
					if (mFyToolBarIconListener != null) {
						mFyToolBarIconListener.onMove();
						iconView.setBackgroundResource(FYReSourceUtil.getDrawableId(FYToolBarIcon.this.mContext,"fy_icon_common"));
					}
					FYLogUtils.d("oo13" + deltaMove);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			isLongClickModule = false;
			// The latest position only changes in ACTION_MOVE while isMove is set. With dragging
			// off, it stays at the down point, so the distance is 0 and the release counts as a
			// tap.
			double deltaMove = Math.sqrt((xDownInScreen - xInScreen) * (xDownInScreen - xInScreen) + (yDownInScreen - yInScreen) * (yDownInScreen - yInScreen));
			if (deltaMove <= 8) {
				xInView = event.getX();
				yInView = event.getY();
				if (mFyToolBarIconListener != null) {
					// Only the first tap passes until an animation listener sets isOnClick again.
					if (isOnClick) {
						mFyToolBarIconListener.onClick(xInScreen - xInView, yInScreen - yInView);
						isOnClick = false;
					}
				}
			}  else {
				FYLogUtils.d("ooo12");
				iconView.setBackgroundResource(FYReSourceUtil.getDrawableId(FYToolBarIcon.this.mContext,"fy_icon_hide"));
			}
			// Snaps to the nearer edge. With screenWidth 1080 and root width 120 the midpoint is
			// 480: x 600 becomes 1080 on the right, while x 480 is not greater and becomes 0 on
			// the left. Each branch sleeps 80 ms on the touch thread.
			if (mParams.x > (screenWidth - mRootView.getWidth())/2) {
				SystemClock.sleep(80);
				mParams.x = screenWidth;
				IsMenuAtleft=false;
			} else {
				SystemClock.sleep(80);
				mParams.x = 0;
				IsMenuAtleft=true;
			}
			// Releasing inside the bottom region hides the toolbar through FYPlatform. The confirm
			// dialog is shown first when the isCheck preference allows it.
			if (event.getRawX() >= BottomFloatContorl.getInstance(activity).getX_1() && event.getRawX() <= BottomFloatContorl.getInstance(activity).getX_2() &&
					event.getRawY() >= BottomFloatContorl.getInstance(activity).getY_1() && event.getRawY() <= BottomFloatContorl.getInstance(activity).getY_2()) {
				BottomFloatContorl.getInstance(activity).hide();
				if (getIsCheckDialog(activity)) {
					hideDialog.show(activity.getFragmentManager(), "");
					FYPlatform.getInstance().fyToolbar(false);
					FYPlatform.getInstance().setCustomShow(false);
				} else {
					FYPlatform.getInstance().setCustomShow(false);
					FYPlatform.getInstance().fyToolbar(false);
				}
			}
			// The region is reset to white and hidden after every release.
			BottomFloatContorl.getInstance(activity).setImageWhiteColor();
			BottomFloatContorl.getInstance(activity).hide();
			// commit writes synchronously. The constructor reads position_x on the next creation
			// to choose a side.
			SharedPreferences.Editor edit = mSharedPreferences.edit();
			edit.putInt("position_x", mParams.x);
			edit.putInt("position_y", mParams.y);
			edit.commit();
			windowManager.updateViewLayout(mRootView, mParams);
			break;
		default:
			break;
		}
		return true;
	}
	
	// 隐藏弹窗
	public void dissPopupWindow() {
		if (null != popUpWindow && popUpWindow.isShowing()) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					popUpWindow.dismiss();
					popUpWindow = null;
				}
			});
		}
	}
	
	/**
	 * Reads isCheck from the isCheckToolBar preferences; a missing key counts as true, so the
	 * dialog shows by default.
	 */
	private Boolean getIsCheckDialog(Activity activity) {
		share = activity.getSharedPreferences("isCheckToolBar",
				activity.MODE_PRIVATE);
		share.edit();
		FYLogUtils.d("--"+share.getBoolean("isCheck", false));
		return share.getBoolean("isCheck", true);
	}
	/**
	 * 个人点击事件
	 */
	class fyPersonListener implements OnClickListener {

		@SuppressLint("NewApi")
		public void onClick(View v) {
			FYToolBar.IS_BARSHOW = false;
			if (popUpWindow.isShowing()) {
				if (IsMenuAtleft) {
					LayoutParams params = new LayoutParams(
							(ViewGroup.MarginLayoutParams) new LayoutParams(LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					iconView.setLayoutParams(params);
					iconView.setBackgroundResource(FYReSourceUtil.getDrawableId(FYToolBarIcon.this.mContext,"fy_icon_hide_edge_left"));
				} else if (!IsMenuAtleft) {	
					LayoutParams params = new LayoutParams(
							(ViewGroup.MarginLayoutParams) new LayoutParams(LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					iconView.setLayoutParams(params);
					iconView.setBackgroundResource(FYReSourceUtil.getDrawableId(FYToolBarIcon.this.mContext,"fy_icon_hide_edge_right"));
				}
			}
			dissPopupWindow();
			FYPlatform.getInstance().fyUserCenter();
		}

	}
	
	/**
	 * 退出点击事件
	 */
	class fyExitListener implements OnClickListener {

		public void onClick(View v) {
			
				try {
					FYPlatform.getInstance().fyLogout();
				} catch (Exception e) {
				}
			
		}

	}
	
	/**
	 * 数据统计点击事件
	 */
	class fyDataListener implements OnClickListener {
		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.KITKAT)
		public void onClick(View v) {
			FYToolBar.IS_BARSHOW = false;
			if (popUpWindow.isShowing()) {
				if (IsMenuAtleft) {
					LayoutParams params = new LayoutParams(
							new LayoutParams(LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					iconView.setLayoutParams(params);
					iconView.setBackgroundResource(FYReSourceUtil.getDrawableId(FYToolBarIcon.this.mContext,"fy_icon_hide_edge_left"));
					Log.d("FYPlatform", "FY_LOG_TAG");
				} else if (!IsMenuAtleft) {	
					LayoutParams params = new LayoutParams(
							new LayoutParams(LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					iconView.setLayoutParams(params);
					iconView.setBackgroundResource(FYReSourceUtil.getDrawableId(FYToolBarIcon.this.mContext,"fy_icon_hide_edge_right"));
				}
			}
			dissPopupWindow();
			FYWebPageActivityManage.gotoFragment((Activity) mContext, "FYDatapage");
		}
	}
	
	
	/**
	 * Listener for the message 3 slide-out. When it ends, it restores the plain icon, dismisses
	 * the popup and bounces the icon 50 px in from its edge side back into place over 200 ms with
	 * overshoot. When the bounce ends, clicks are allowed again and the hide drawable is set.
	 */
	class FYToolBarIconShowListener implements Animation.AnimationListener {

		public void onAnimationStart(Animation animation) {
			mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
        
		public void onAnimationEnd(Animation animation) {
			iconView.setBackgroundResource(FYReSourceUtil.getDrawableId(mContext,"fy_icon_common"));
			dissPopupWindow();
			TranslateAnimation bounceAnimation = null;
			if (IsMenuAtleft) {
				bounceAnimation = new TranslateAnimation(-50, 0, 1, 1);
			} else if (!IsMenuAtleft) {	
				bounceAnimation = new TranslateAnimation(50, 0, 1, 1);
			}

			bounceAnimation.setInterpolator(new OvershootInterpolator());
			bounceAnimation.setDuration(200);
			bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation){}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					isOnClick = true;
					iconView.setBackgroundResource(FYReSourceUtil.getDrawableId(mContext,"fy_icon_hide"));
				}
			});
			iconView.startAnimation(bounceAnimation);

			// Cleared after the bounce starts. The bounce's own end listener sets it true on a
			// later frame, so taps stay blocked until the bounce finishes.
			isOnClick = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
		
	}

	/**
	 * Attached to the menu slide-in animations; ending one lets the next tap through.
	 */
	class FYToolBarIconOnClickListener implements Animation.AnimationListener {

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			isOnClick = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
		
	}

}
