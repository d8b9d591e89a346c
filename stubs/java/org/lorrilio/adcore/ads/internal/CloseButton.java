package org.lorrilio.adcore.ads.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Plain stand-in for the ad SDK's close button, which can't be had here: a "×" in crossColor,
 * on a filled circle in circleColor when withCircle is true.
 */
public class CloseButton extends View {
	private final int crossColor;
	private final boolean withCircle;
	private final int circleColor;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CloseButton(Context context, int crossColor, boolean withCircle, int circleColor) {
		super(context);
		this.crossColor = crossColor;
		this.withCircle = withCircle;
		this.circleColor = circleColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		if (withCircle) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(circleColor);
			canvas.drawCircle(cx, cy, r, paint);
		}
		float d = r * 0.4f;
		paint.setColor(crossColor);
		paint.setStrokeWidth(r / 5);
		paint.setStrokeCap(Paint.Cap.ROUND);
		canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
		canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
	}
}
