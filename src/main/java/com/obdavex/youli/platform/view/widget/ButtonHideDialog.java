/*
 * Dialog asking whether to hide the floating toolbar, with an animated image, confirm and cancel
 * buttons and a tick mark (isCheck) that is toggled by tapping its row or its label. Cancel
 * dismisses the dialog and calls fyToolbar(true); confirm dismisses it, calls setCustomShow(false)
 * and fyToolbar(false). Ticking writes "isCheck" = false into the "isCheckToolBar" preferences,
 * and unticking writes true back. On KitKat and later, onCreateDialog and onDestroy both put the
 * activity's decor view into sticky immersive full screen and install a listener that reapplies it
 * whenever the full-screen flag is cleared.
 */
package com.obdavex.youli.platform.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavex.youli.platform.help.FYLogUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.main.FYPlatform;

@SuppressLint("InlinedApi")
public class ButtonHideDialog extends DialogFragment {
	private Button HideButton;
	private Button HideCancelButton;
	private int currentApiVersion;
	private TextView isCheck;
	private TextView fyHideAgree;
	private RelativeLayout relayout;
	private SharedPreferences share;
	private ImageView imagegif;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The no-title feature has to be requested before the dialog's content is set, which
		// happens after onCreateView returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// A tap outside does not close the dialog, so the two buttons are the way out.
		getDialog().setCanceledOnTouchOutside(false); 
		View view = inflater
				.inflate(FYReSourceUtil.getLayoutId(getActivity(), "buttonhide"), container);
		
		imagegif=(ImageView) view.findViewById(FYReSourceUtil.getId(getActivity(), "imageviewaniamtion"));
		Drawable background = imagegif.getBackground();
		// The layout must give this image an AnimationDrawable background, otherwise the cast
		// throws.
		AnimationDrawable anim = (AnimationDrawable)background;
		anim.start();
		isCheck = (TextView) view.findViewById(
				FYReSourceUtil.getId(getActivity(), "fyHidebtnYes"));
		fyHideAgree = (TextView) view.findViewById(
				FYReSourceUtil.getId(getActivity(), "fyHideAgree"));
		relayout = (RelativeLayout) view.findViewById(
				FYReSourceUtil.getId(getActivity(), "fyHideBtnYesView"));
		HideButton = (Button) view.findViewById(
				FYReSourceUtil.getId(getActivity(), "HideButtonOK"));
		HideCancelButton = (Button) view.findViewById(
				FYReSourceUtil.getId(getActivity(), "HideButtonCancle"));
		
		//取消按钮：关闭弹窗并继续显示悬浮窗
		HideCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ButtonHideDialog.this.dismiss();
				FYPlatform.getInstance().fyToolbar(true);
			}
		});
		
		//确定按钮：关闭弹窗并隐藏悬浮窗
		HideButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ButtonHideDialog.this.dismiss();
				FYPlatform.getInstance().setCustomShow(false);
				FYPlatform.getInstance().fyToolbar(false);
			}
		});
		
		//隐藏导航栏
		relayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		
		//处理是否勾选之后出现提示弹窗
		relayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: on the first tap the key is absent, so getIsCheckDialog reads the
				// default true and stores false; on the next tap the stored false is read and true
				// is committed.
				if(isCheck.getVisibility()==View.GONE){
					getIsCheckDialog(getActivity());
					isCheck.setVisibility(View.VISIBLE);
				}else if(isCheck.getVisibility()==View.VISIBLE){
					isCheck.setVisibility(View.GONE);
					share=getActivity().getSharedPreferences("isCheckToolBar", Context.MODE_PRIVATE);
		            SharedPreferences.Editor editor=share.edit();
					// The default true means an absent key is left absent here.
					if(!share.getBoolean("isCheck", true)){
					editor.putBoolean("isCheck", true);
					// commit writes synchronously, unlike the apply used in getIsCheckDialog.
					editor.commit();}
				}
			}
		});
		
		
		//处理文字部分点击勾选之后出现提示弹窗
		fyHideAgree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same toggle as the row above, so tapping either the row or its label has the
				// same effect.
				if(isCheck.getVisibility()==View.GONE){
					getIsCheckDialog(getActivity());
					isCheck.setVisibility(View.VISIBLE);
				}else if(isCheck.getVisibility()==View.VISIBLE){
					isCheck.setVisibility(View.GONE);
					share=getActivity().getSharedPreferences("isCheckToolBar", Context.MODE_PRIVATE);
		            SharedPreferences.Editor editor=share.edit();
		            // This log reads with default false, unlike the check below, so an absent key
		            // logs false.
		            FYLogUtils.d("--"+share.getBoolean("isCheck", false));
					if(!share.getBoolean("isCheck", true)){
					editor.putBoolean("isCheck", true);
					editor.commit();}
				}
			}
		});
		
		return view;
	}
		
		
	@Override
	public void onDestroy() {
		// 恢复沉浸式全屏，并在系统栏再次出现时重新隐藏
		currentApiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
			// Applied to the activity window rather than the dialog's, so the screen behind
			// returns to full screen once the dialog is gone.
			getActivity().getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		View decorView = getActivity().getWindow().getDecorView();
		decorView
				.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						// A cleared full-screen bit means the system bars came back, for example
						// after a swipe, so all the flags are set again.
						if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
							decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_FULLSCREEN
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
						}
					}
				});
		}
		super.onDestroy();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// 恢复沉浸式全屏，并在系统栏再次出现时重新隐藏
		currentApiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
			getActivity().getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		View decorView = getActivity().getWindow().getDecorView();
		decorView
				.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
							decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_FULLSCREEN
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
						}
					}
				});
	    }
		// The full-screen flags are set before the default dialog is built.
		return super.onCreateDialog(savedInstanceState);
	}
	
	/**
	 * Writes "isCheck" = false when the stored value is true or absent, so the toolbar hides
	 * without asking next time.
	 */
	private void getIsCheckDialog(Activity activity){
    	share=activity.getSharedPreferences("isCheckToolBar", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=share.edit();
        FYLogUtils.d("--"+share.getBoolean("isCheck", false));
       // Because of the default true, an absent key is also written as false.
       if(share.getBoolean("isCheck", true)){
    	editor.putBoolean("isCheck", false);
        // apply writes in the background, while the untick path uses commit.
        editor.apply(); 
    }
	}

}
