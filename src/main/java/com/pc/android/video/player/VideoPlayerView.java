/*
 * Builds a video player as a layered FrameLayout and drives playback, the H5 detail page and
 * player statistics. The constructor stacks optional hidden web views, then a black container
 * holding the VideoView and logo, then a loading overlay and a control view on top.
 * showWithTrigger pauses the video and opens the control view's page, and the trigger it stores
 * picks which H5 counters reportH5StartLoad and reportH5Load bump. pausePlayback saves the
 * position that resumePlayback seeks back to and finishPlayback reports. onClose either finishes
 * at once or shows a quit prompt first.
 */
package com.pc.android.video.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.pc.android.core.config.SdkConfig;
import com.pc.android.core.ui.PromptContentView;
import com.pc.android.core.util.ConfigUtil;
import com.pc.android.core.util.DensityUtil;
import com.pc.android.core.util.DialogUtil;
import com.pc.android.core.util.TimeUtil;
import com.pc.android.video.bean.VideoData;
import com.pc.android.video.callback.VideoPlayerListener;
import com.pc.android.video.config.StatsConstants;
import com.pc.android.video.model.ShowTrigger;
import com.pc.android.video.stats.VideoStats;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class VideoPlayerView extends FrameLayout {
	String primaryUrl;
	String secondaryUrl;
	int mediaType;
	protected WebView primaryWebView;
	protected WebView secondaryWebView;
	protected FrameLayout videoContainer;
	protected VideoView videoView;
	protected LoadingView loadingView;
	protected ControlView controlView;
	ShowTrigger loadTrigger;
	protected Context context;
	protected String videoUrl;
	protected ProgressTimer progressTimer;
	/**
	 * When true, onClose skips the quit prompt and finishPlayback skips the quit statistics; the
	 * flag is passed on to listener.onFinish.
	 */
	protected boolean statsReported;
	long startTime;
	int duration;
	/**
	 * Playback position in milliseconds saved by pausePlayback; resumePlayback seeks to it and
	 * finishPlayback reports it.
	 */
	int position;
	boolean fullScreen;
	protected VideoPlayerListener listener;
	boolean forceLandscape;
	private Dialog dialog;
	int retryCount = 0;
	int pauseCount = 0;

	public VideoPlayerView(Context context, VideoData data) {
		super(context);
		this.context = context;
		primaryUrl = data.getPrimaryUrl();
		secondaryUrl = data.getSecondaryUrl();
		mediaType = data.getMediaType();
		videoUrl = data.getVideoUrl();
		// A web view is created only when its URL is non-empty; otherwise its field stays null.
		if (!TextUtils.isEmpty(primaryUrl)) {
			initPrimaryWebView();
		}
		if (!TextUtils.isEmpty(secondaryUrl)) {
			initSecondaryWebView();
		}
		// The container must exist before the video view and logo, which are added into it. The
		// loading and control views are added after it, so FrameLayout draws them above the video.
		initContainer();
		initVideoView();
		initLogo();
		initLoadingView();
		initControlView();
	}

	private void initPrimaryWebView() {
		primaryWebView = new WebView(context);
		primaryWebView.getSettings().setJavaScriptEnabled(true);
		primaryWebView.setWebViewClient(new PrimaryWebViewClient(this));
		// Added at a size of 1 by 1 pixel, so the page is loaded but barely visible.
		addView(primaryWebView, 1, 1);
	}

	private void initSecondaryWebView() {
		secondaryWebView = new WebView(context);
		secondaryWebView.getSettings().setJavaScriptEnabled(true);
		secondaryWebView.setWebViewClient(new SecondaryWebViewClient(this));
		addView(secondaryWebView, 1, 1);
	}

	private void initContainer() {
		videoContainer = new FrameLayout(context);
		videoContainer.setBackgroundColor(Color.BLACK);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		this.addView(videoContainer, layoutParams);
	}

	private void initVideoView() {
		videoView = new VideoView(context);
		videoView.setBackgroundColor(Color.TRANSPARENT);
		videoView.setOnTouchListener(new VideoTouchListener(this));
		videoView.setOnPreparedListener(new VideoPreparedListener(this));
		videoView.setOnErrorListener(new VideoErrorListener(this));
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		videoContainer.addView(videoView, p);
	}

	private void initLogo() {
		ImageView logo = loadAssetImage("pingcoo/logo3.png");
		LayoutParams p = new LayoutParams(DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 22));
		p.leftMargin = DensityUtil.dip2px(getContext(), 20);
		p.topMargin = DensityUtil.dip2px(getContext(), 10);
		videoContainer.addView(logo, p);
	}

	private void initLoadingView() {
		loadingView = new LoadingView(getContext());
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		addView(loadingView, p);
	}

	private void initControlView() {
		controlView = new ControlView(context);
		controlView.setVisibility(View.GONE);
		controlView.setEventListener(new PlayerEventAdapter(this));
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		addView(controlView, p);
		// With preloading on, the detail page starts loading at construction; showWithTrigger then
		// only reports it as loaded.
		if (SdkConfig.preloadH5) {
			controlView.loadUrl(videoUrl);
		}
	}

	/**
	 * Empty hook for subclasses; PlayerEventAdapter.onReplay calls it with the clip's last whole
	 * second.
	 */
	protected void onPageLoaded(String url) {

	}

	public void setFullScreen(boolean full) {
		// The cast needs FrameLayout.LayoutParams from the parent. Passing false leaves the size
		// unchanged and only reapplies the params.
		LayoutParams params = (LayoutParams) getLayoutParams();
		if (full) {
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.MATCH_PARENT;
			params.setMargins(0, 0, 0, 0);
		}
		setLayoutParams(params);
	}

	public void setVideoUrl(String url) {
		videoView.setVideoPath(url);
	}

	public void setListener(VideoPlayerListener l) {
		listener = l;
	}

	void replay() {
		// The control view is hidden first because resumePlayback does nothing while it is
		// visible.
		controlView.setPageVisibility(View.INVISIBLE);
		controlView.setVisibility(View.GONE);
		resumePlayback();
	}

	public void setLoadingProgress(int progress) {
		loadingView.setProgress(progress);
	}

	public void showWithTrigger(ShowTrigger trigger) {
		loadTrigger = trigger;
		pausePlayback();
		controlView.setVisibility(View.VISIBLE);
		// Page state 0 keeps the control buttons hidden; any other state shows them.
		if (controlView.getPageState() == 0) {
			controlView.setButtonVisibility(View.INVISIBLE);
		} else {
			controlView.setButtonVisibility(View.VISIBLE);
		}
		// The start-load count is recorded before the load is either reported or begun.
		reportH5StartLoad();
		// A preloaded page counts as loaded right away; otherwise it is loaded now
		if (SdkConfig.preloadH5) {
			reportH5Load();
		} else {
			controlView.loadUrl(videoUrl);
		}
	}

	public void showPrompt(String message) {
		pausePlayback();
		dialog = DialogUtil.showPrompt(context, message, new PromptContentView(context),
				new PromptConfirmListener(this), new PromptCancelListener(this));
	}

	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	public boolean isReplayable() {
		return controlView.getVisibility() != View.VISIBLE && !TextUtils.isEmpty(videoUrl);
	}

	public void resumePlayback() {
		// Playback resumes only when neither the control view nor the quit prompt is showing.
		if (controlView.getVisibility() != View.VISIBLE && !(dialog != null && dialog.isShowing())) {
			videoView.seekTo(position);
			videoView.start();
			// A new timer covers the remaining time in one-second steps; for example, a duration
			// of 30000 and a position of 12000 give 18000 ms.
			progressTimer = new ProgressTimer(this, duration - position, 1000);
			progressTimer.start();
		}
	}

	public void pausePlayback() {
		// Only a playing video saves its position and cancels the timer. A second pause keeps the
		// earlier position.
		if (videoView.isPlaying()) {
			position = videoView.getCurrentPosition();
			progressTimer.cancel();
			videoView.pause();
		}
	}

	protected void finishPlayback() {
		// pausePlayback runs first, so PLAY_RUN_DURATION uses the position at close, in whole
		// seconds. For example, 12500 gives 12.
		pausePlayback();
		if (!statsReported) {
			Map<String, String> map = new HashMap<>();
			map.put("QUIT_PLAY_TIME_STAMP", String.valueOf(TimeUtil.now()));
			map.put("PLAY_RUN_DURATION", String.valueOf(position / 1000));
			VideoStats.getInstance(context).recordAll(map, StatsConstants.PLAYER_EVENT);
		}
		videoView.stopPlayback();
		listener.onFinish(statsReported);
	}

	public void onClose() {
		String configText = ConfigUtil.getQuitTip(context);
		// If stats are already reported or the configured quit tip is empty, the player closes at
		// once; otherwise the tip is shown first.
		if (statsReported || "".equals(configText)) {
			finishPlayback();
		} else {
			showPrompt(configText);
		}
	}

	public void reportH5Load() {
		// The trigger chooses the counter; a null trigger or any other value records nothing.
		if (loadTrigger == ShowTrigger.CLICK_CLOSE_BUTTON) {
			VideoStats.getInstance(context).record("CLOSE_BUTTON_H5_LOAD_FREQUENCY", ++closeButtonLoadCount,
					StatsConstants.PLAYER_EVENT);
		} else if (loadTrigger == ShowTrigger.CLICK_DETAIL_BUTTON) {
			VideoStats.getInstance(context).record("CLICK_VIDEO_H5_LOAD_FREQUENCY", ++clickVideoLoadCount,
					StatsConstants.PLAYER_EVENT);
		} else if (loadTrigger == ShowTrigger.VIDEO_PLAY_COMPLETED) {
			VideoStats.getInstance(context).record("H5_LOAD_FREQUENCY", ++h5LoadCount, StatsConstants.PLAYER_EVENT);
		}
	}

	public void reportH5StartLoad() {
		if (loadTrigger == ShowTrigger.CLICK_CLOSE_BUTTON) {
			VideoStats.getInstance(context).record("CLOSE_BUTTON_H5_START_LOAD_FREQUENCY", ++closeButtonStartLoadCount,
					StatsConstants.PLAYER_EVENT);
		} else if (loadTrigger == ShowTrigger.CLICK_DETAIL_BUTTON) {
			VideoStats.getInstance(context).record("CLICK_VIDEO_H5_START_LOAD_FREQUENCY", ++clickVideoStartLoadCount,
					StatsConstants.PLAYER_EVENT);
		} else if (loadTrigger == ShowTrigger.VIDEO_PLAY_COMPLETED) {
			VideoStats.getInstance(context).record("H5_START_LOAD_FREQUENCY", ++h5StartLoadCount,
					StatsConstants.PLAYER_EVENT);
		}
	}

	protected ImageView loadAssetImage(String assetName) {
		ImageView image = new ImageView(getContext());
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// If the asset cannot be opened, the stack trace is printed and the ImageView is returned
		// without a bitmap.
		try {
			InputStream inputStream = getContext().getAssets().open(assetName);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			image.setImageBitmap(bitmap);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return image;
	}

	/**
	 * Each counter belongs to one player instance and counts up from zero for its trigger.
	 */
	private int closeButtonLoadCount;

	private int clickVideoLoadCount;

	private int h5LoadCount;

	private int closeButtonStartLoadCount;

	private int clickVideoStartLoadCount;

	private int h5StartLoadCount;
}
