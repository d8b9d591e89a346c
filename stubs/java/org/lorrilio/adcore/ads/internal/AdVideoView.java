package org.lorrilio.adcore.ads.internal;

import android.content.Context;
import android.widget.VideoView;

/**
 * Plain stand-in for the ad SDK's video view, which can't be had here: a VideoView as it is.
 */
public class AdVideoView extends VideoView {

	public AdVideoView(Context context) {
		super(context);
	}
}
