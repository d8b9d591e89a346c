package org.lorrilio.adcore.ads.internal;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

/**
 * Plain stand-in for the ad SDK's rounded button, which can't be had here: a TextView on a
 * GradientDrawable whose fill, stroke and corner radii (px) the setters change.
 */
public class SkipButton extends TextView {
	private final GradientDrawable background = new GradientDrawable();

	public SkipButton(Context context) {
		super(context);
		setBackground(background);
	}

	public void setFillColor(int color) {
		background.setColor(color);
	}

	public void setStroke(int width, int color) {
		background.setStroke(width, color);
	}

	public void setCorners(float topLeft, float topRight, float bottomRight, float bottomLeft) {
		background.setCornerRadii(new float[] {topLeft, topLeft, topRight, topRight,
				bottomRight, bottomRight, bottomLeft, bottomLeft});
	}
}
