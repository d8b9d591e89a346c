/*
 * Shows a cancelable loading box, a spinning ProgressBar beside a fixed white caption on a
 * translucent rounded panel, built in code with no layout resource. The constructor stores the
 * owning Activity when given one and reads a scale factor; onCreate then builds the views and
 * sizes the window last. One 220 by 60 base size feeds both the panel bitmap and the window.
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

public class FYLoadingDialog extends Dialog {

	/**
	 * One caption shared by every instance; FYLoginLoadingDialog takes its caption from the caller
	 * instead.
	 */
	private static final CharSequence TITLE;
	private RelativeLayout relativeLayout = null;
	/**
	 * Scale factor for every pixel size below; it stays 0 until the constructor assigns it.
	 */
	private float resolution = 0;

	static {
		TITLE = "正在努力加载中..";
	}

	public FYLoadingDialog(Context context) {
		super(context);
		// Only an Activity context becomes the owner; any other context leaves the owner unset.
		if (context instanceof Activity) {
			this.setOwnerActivity((Activity) context);
		}
		this.resolution = FYPlatformUtils.getResolution(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCancelable(true);
		this.initView();
	}

	private void initView() {
		// Android requires window features to be requested before setContentView further down, or
		// it throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.relativeLayout = new RelativeLayout(this.getContext());

		// Integer arithmetic: 220 / 220 is 1, times 5 gives 5, so at a scale of 2.0 the radius
		// passed in is 10 pixels.
		int cornerRadius = 220 / 220 * 5;
		Bitmap bitmap = this.initBitMap(220, 60, (int) (cornerRadius * this.resolution));

		this.relativeLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.relativeLayout.setLayoutParams(params);
		this.relativeLayout.setGravity(Gravity.CENTER_VERTICAL);

		int progressSize = (int) (30F * this.resolution);

		RelativeLayout.LayoutParams pBarLayout = new RelativeLayout.LayoutParams(
				progressSize, progressSize);
		// These margins are raw pixels and are not multiplied by the scale factor.
		pBarLayout.leftMargin = 20;
		pBarLayout.rightMargin = 20;
		pBarLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		pBarLayout.addRule(RelativeLayout.CENTER_VERTICAL);

		ProgressBar progressBar = new ProgressBar(this.getContext());
		// Id 1 is the anchor the caption's RIGHT_OF rule points at, so both values must change
		// together.
		progressBar.setId(1);
		progressBar.setLayoutParams(pBarLayout);


		this.relativeLayout.addView(progressBar);

		TextView textView = new TextView(this.getContext());
		textView.setText(TITLE);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		textLayout.addRule(RelativeLayout.RIGHT_OF, 1);
		textView.setLayoutParams(textLayout);
		// Replaces the CENTER_VERTICAL gravity set just above.
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		textView.setTextColor(Color.WHITE);

		this.relativeLayout.addView(textView);

		this.setContentView(this.relativeLayout);

		this.initWindow(this.getContext(), 220, 60);
	}

	/**
	 * Paints the translucent panel: a rounded rectangle filling the whole width by height bitmap,
	 * then a saved layer in which a ColorDrawable is drawn before restore merges it back. Width
	 * and height are bitmap pixels; only the radius arrives already scaled.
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
		// Must follow setColor, which sets all four ARGB channels; 75 of 255 leaves the panel
		// about 29 percent opaque.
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
		// A transparent background hides the default dialog frame, so only the rounded panel
		// shows.
		ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
		window.setBackgroundDrawable(colorDrawable);
		// Adding 0.5 before the cast rounds to the nearest pixel: at scale 1.33, 60 * 1.33 = 79.8
		// becomes 80 rather than 79.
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
