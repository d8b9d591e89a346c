/*
 * Shows the same cancelable spinner-and-caption box as FYLoadingDialog, except that the caller
 * supplies the caption. Construction stores the caption, the owning Activity when there is one and
 * the scale factor; onCreate then builds the translucent rounded panel, the spinner and the text
 * in code and sizes the window to 220 by 60 scaled units.
 */
package com.obdavex.youli.platform.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavex.youli.platform.help.FYPlatformUtils;

/**
 * 登录环绕的菊花
 * 
 */
public class FYLoginLoadingDialog extends Dialog {

	/**
	 * Per-instance caption despite its constant-style name; only the constructor assigns it and
	 * initView reads it once, and a null text shows as an empty TextView.
	 */
	private CharSequence TITLE;
	private RelativeLayout relativeLayout = null;
	private float resolution = 0;

	public FYLoginLoadingDialog(Context context, CharSequence text) {
		super(context);

		if (context instanceof Activity) {
			this.setOwnerActivity((Activity) context);
		}
		TITLE = text;
		this.resolution = FYPlatformUtils.getResolution(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the back key dismiss the dialog.
		this.setCancelable(true);
		this.initView();
	}

	private void initView() {
		// Must run before setContentView below, because Android rejects window feature requests
		// once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.relativeLayout = new RelativeLayout(this.getContext());
		// 创建一个圆角
		int cornerRadius = 220 / 220 * 5;
		Bitmap bitmap = this.initBitMap(220, 60,
				(int) (cornerRadius * this.resolution));

		this.relativeLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.relativeLayout.setLayoutParams(params);
		this.relativeLayout.setGravity(Gravity.CENTER_VERTICAL);

		// At a scale of 2.0 the spinner is a 60 by 60 pixel square.
		int progressSize = (int) (30F * this.resolution);

		RelativeLayout.LayoutParams pBarLayout = new RelativeLayout.LayoutParams(
				progressSize, progressSize);
		pBarLayout.leftMargin = 20;// 左边距
		pBarLayout.rightMargin = 20;// 右边距
		pBarLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		pBarLayout.addRule(RelativeLayout.CENTER_VERTICAL);

		ProgressBar progressBar = new ProgressBar(this.getContext());
		progressBar.setId(1);// 设置ID
		progressBar.setLayoutParams(pBarLayout);

		this.relativeLayout.addView(progressBar);

		TextView textView = new TextView(this.getContext());
		textView.setText(TITLE);// 加载文字
		textView.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		// Places the caption right of the view with id 1, the spinner, so the two ids must stay in
		// step.
		textLayout.addRule(RelativeLayout.RIGHT_OF, 1);
		textView.setLayoutParams(textLayout);
		// Overrides the CENTER_VERTICAL gravity set a few lines earlier.
		textView.setGravity(Gravity.CENTER);
		// Size is in dip, so Android applies screen density itself instead of the scale factor.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		textView.setTextColor(Color.WHITE);// 字体颜色

		this.relativeLayout.addView(textView);

		this.setContentView(this.relativeLayout);

		this.initWindow(this.getContext(), 220, 60);// 最后写
	}

	/**
	 * Draws the panel into a new bitmap of exactly width by height pixels: a rounded rectangle
	 * covering the whole area with a paint of alpha 75, then a ColorDrawable drawn in a saved
	 * layer that restore merges back.
	 */
	@SuppressLint("ResourceAsColor")
	/**
	 * 设置dialog的圆角背景
	 * 
	 * @param width
	 * @param height
	 * @param radius
	 * @return
	 */
	private Bitmap initBitMap(int width, int height, float radius) {
		ColorDrawable drawable = new ColorDrawable(
				android.R.color.transparent);
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		RectF rectF = new RectF(0.0F, 0.0F, width, height);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(android.R.color.background_dark);
		// setColor replaces all four channels, so alpha has to be applied after it.
		paint.setAlpha(75);
		canvas.drawRoundRect(rectF, radius, radius,
				paint);
		canvas.saveLayer(rectF, paint,
				Canvas.MATRIX_SAVE_FLAG
						| Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		drawable.draw(canvas);
		canvas.restore();
		return bitmap;
	}

	private void initWindow(Context context, int width, int height) {
		Window window = this.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
		window.setBackgroundDrawable(colorDrawable);
		// Rounds to the nearest pixel: 220 * 1.5 + 0.5 = 330.5 truncates to 330, and 60 * 1.33 +
		// 0.5 = 80.3 gives 80.
		layoutParams.width = (int) (width * this.resolution + 0.5f);
		layoutParams.height = (int) (height * this.resolution + 0.5f);
		layoutParams.gravity = Gravity.CENTER;
		window.setAttributes(layoutParams);
	}

	@Override
	public Window getWindow() {
		return super.getWindow();
	}
}
