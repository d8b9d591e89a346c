package org.lorrilio.adcore.ads.render;

import android.view.View;

/**
 * Plain stand-in for the ad SDK's video overlay listener, which can't be had here: it is handed the
 * video screen's root view when playback starts and the play-now button when it is clicked.
 */
public interface VideoOverlayListener {
	void handleView(View view);
}
