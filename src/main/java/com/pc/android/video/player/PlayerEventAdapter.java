/*
 * Turns control-view events into player actions and player-event statistics, and forwards download
 * requests to the player's listener. It keeps its own counters and first-seen timestamps, so one
 * adapter records each timestamp once but counts every repeat of a download or replay. The H5 load
 * count is reported through the player, which keeps one counter per trigger.
 */
package com.pc.android.video.player;

import com.pc.android.core.config.SdkConfig;
import com.pc.android.core.util.TimeUtil;
import com.pc.android.video.callback.PlayerEventListener;
import com.pc.android.video.config.StatsConstants;
import com.pc.android.video.stats.VideoStats;

class PlayerEventAdapter implements PlayerEventListener {
	final VideoPlayerView view;
	private long downloadStartTime;
	private int downloadCount;
	private long h5LoadTime;
	private int replayCount;

	PlayerEventAdapter(VideoPlayerView view) {
		this.view = view;
	}

	@Override
	public void onClose() {
		view.onClose();
	}

	@Override
	public void onDownloadStart(String url) {
		// downloadStartTime stays zero until the first download, so the timestamp is recorded only
		// once per adapter, while every call still bumps the frequency counter.
		if (downloadStartTime == 0) {
			downloadStartTime = TimeUtil.now();
			VideoStats.getInstance(view.context).record("DOWNLOAD_START_TIME_STAMP", downloadStartTime,
					StatsConstants.PLAYER_EVENT);
		}
		VideoStats.getInstance(view.context).record("DOWNLOAD_START_FREQUENCY", ++downloadCount,
				StatsConstants.PLAYER_EVENT);
		view.listener.onDownload(url);
	}

	@Override
	public void onRestart() {
		view.replay();
	}

	@Override
	public void onReplay() {
		VideoStats.getInstance(view.context).record("REPLAY_FREQUENCY", ++replayCount, StatsConstants.PLAYER_EVENT);
		// Hands onPageLoaded the last whole second of the clip as a string before replaying; for
		// example, a duration of 30000 ms gives "29".
		view.onPageLoaded(String.valueOf((view.duration / 1000) - 1));
		view.replay();
	}

	@Override
	public void onH5Loaded() {
		if (h5LoadTime == 0) {
			h5LoadTime = TimeUtil.now();
			VideoStats.getInstance(view.context).record("H5_LOAD_TIME_STAMP", h5LoadTime, StatsConstants.PLAYER_EVENT);
		}
		// Without preloading, the load is counted once for the trigger that opened the page
		if (SdkConfig.preloadH5 || view.loadTrigger == null) {
			return;
		}
		view.reportH5Load();
		// Clearing the trigger means later H5 loads during the same show are not counted again.
		view.loadTrigger = null;
	}
}
