/*
 * Full-screen landscape activity that plays a rewarded video from a local path and reports its
 * lifecycle two ways: to a static adapter listener, and as tracking requests to the ad's event
 * URL. Before launch, callers set the listener, ad data and overlay through the static setters and
 * pass playback options as intent extras. onPrepared then starts playback, the countdown and the
 * delayed close button. On completion the user is rewarded once, then either sent to a
 * landing-page activity or shown the final frame with a pulsing play-now button. The static ad
 * data and overlay are cleared on destroy, so each launch must set them again.
 */
package org.lorrilio.adcore.ads;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

import org.lorrilio.adcore.ads.adapter.extras.rewarded.RewardedVideoAdAdapterListener;
import org.lorrilio.adcore.ads.internal.ActivityHelper;
import org.lorrilio.adcore.ads.internal.AdVideoView;
import org.lorrilio.adcore.ads.internal.CloseButton;
import org.lorrilio.adcore.ads.internal.SkipButton;
import org.lorrilio.adcore.ads.internal.nuts.CountdownImageData;
import org.lorrilio.adcore.ads.internal.nuts.RenderAd;
import org.lorrilio.adcore.ads.render.VideoOverlayListener;
import org.lorrilio.adcore.net.NetworkClient;
import org.lorrilio.adcore.net.callback.TrackingCallback;
import org.lorrilio.adcore.utils.DisplayUtils;
import org.lorrilio.ads.AppActivity;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)

public class RewardedAdActivity extends Activity implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {



	static private RenderAd renderAd;
	static private VideoOverlayListener videoOverlay;
	/**
	 * Shared by all instances; true from onCreate until onDestroy, so callers can check whether an
	 * ad screen is already up.
	 */
	static private AtomicBoolean activityOpening=new AtomicBoolean(false);
	private RelativeLayout rootLayout;
	AdVideoView videoView;
	private MediaPlayer mediaPlayer;
	private ImageView frameView;
	private String videoPath;
	private String landingPageUrl;
	private SkipButton playNowButton;
	TextView countDownView;
	/**
	 * Video length in milliseconds taken from the prepared player; reported as ext1 for the end
	 * event and for closing after completion.
	 */
	private int durationMillis;
	/**
	 * Playback position saved in onPause, used for resuming and for close tracking; set to -1
	 * after completion so onResume neither seeks nor restarts.
	 */
	private int lastPosition;
	int durationSeconds;
    private Bitmap bitmap;
	boolean completed;
	private long endTime;
	private boolean voiceOn = true;
	private boolean showClose = false;
	/**
	 * Drives the on-screen countdown: each message lowers durationSeconds by one and reschedules
	 * itself a second later. E.g. a 30500 ms video starts at 30 (integer division), shows 0 after
	 * 30 ticks and hides the view on the next tick. Ticks do nothing once videoView is null.
	 */
	Handler handler=new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			if (videoView != null) {
				durationSeconds--;
				if(durationSeconds >= 0){
					countDownView.setText(""+durationSeconds);
					sendEmptyMessageDelayed(0, 1000);
				}else{
					countDownView.setVisibility(View.GONE);
				}
			}
		}
	};
	/** 激励视频页面是否正在展示
	 */
	static public boolean isADActivityOpening() {
		return activityOpening.get();
	}
	
	/** 设置适配器
	 */
	private static RewardedVideoAdAdapterListener adapterListener;
	
	static public void setAdapter(RewardedVideoAdAdapterListener mAdapterListener)
	{			
		RewardedAdActivity.adapterListener=mAdapterListener;
	}
	
	/**
	 * Must be set before playback is prepared, because onPrepared, onCompletion, onError and the
	 * close click all read renderAd.eventUrl.
	 */
	static public void setData(RenderAd data)
	{
		RewardedAdActivity.renderAd=data;
	}
	
	static public void setVO(VideoOverlayListener vo)
	{
		RewardedAdActivity.videoOverlay=vo;
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is printed, and the activity finishes instead of showing a
		// partial screen.
		try{
			activityOpening.set(true);
			new ActivityHelper();		
			Intent intent = getIntent();			
			rootLayout = new RelativeLayout(this);
			
			
			// Window features have to be requested before setContentView, which is why the layout
			// is attached only at the end.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
			// end_time is compared with the clock when playback starts, to report the delay;
			// is_voice_on defaults to true and is_show_close to false.
			endTime=intent.getLongExtra("end_time", 0);
			videoPath = intent.getStringExtra("video_path");
			landingPageUrl = intent.getStringExtra("landing_page_url");
			intent.getStringExtra("click_path");
			voiceOn = intent.getBooleanExtra("is_voice_on", true);
			showClose = intent.getBooleanExtra("is_show_close", false);
			super.onCreate(savedInstanceState);
			initAllView();	
			requestWindowFeature(Window.FEATURE_NO_TITLE); 
			
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				     WindowManager.LayoutParams.FLAG_FULLSCREEN);   
            setContentView(rootLayout);
		}catch(Exception e){
			e.printStackTrace();
			finish();
		}
	}
	
	public void initAllView() {
		
		frameView = new ImageView(this);
		frameView.setScaleType(ScaleType.FIT_XY);
		rootLayout.addView(frameView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		videoView = new AdVideoView(this);
		videoView.setVideoURI(Uri.parse(videoPath));
		videoView.requestFocus();
		videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);		
		rootLayout.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// The close button starts invisible and unclickable; onPrepared reveals it 5000 ms after
		// playback first starts.
		if (showClose) {
			closeButton = new CloseButton(RewardedAdActivity.this, Color.WHITE, true, Color.DKGRAY);
			RelativeLayout.LayoutParams closeParames = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(RewardedAdActivity.this, 30), DisplayUtils.dip2px(RewardedAdActivity.this, 30));
			closeParames.setMargins(0,10,10,0);
			closeParames.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			closeParames.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeButton.setOnClickListener(new OnClickListener(){
				@Override
				public final void onClick(final View v) {
					if(adapterListener != null){
						adapterListener.onAdClosed(null);
						// Cleared here so that onDestroy, which runs after finish, does not send a
						// second onAdClosed.
						adapterListener = null;
					}
					trackingUrl=renderAd.eventUrl;
					// The _PBACT_ placeholder is replaced with the action name, and ext1 carries a
					// position in ms. That position is the full duration if the video completed,
					// else the position saved at pause, else the live position. E.g. closing 12000
					// ms in with no pause gives ...rv.close&ext1=12000. A URL without the
					// placeholder is requested unchanged.
					if(trackingUrl.contains("_PBACT_")){
						trackingUrl=trackingUrl.replace("_PBACT_", "rv.close");
						trackingUrl+="&ext1=";
						if(completed) {
							trackingUrl=trackingUrl+durationMillis;
						}else {
							if (lastPosition>0) {
								trackingUrl=trackingUrl+lastPosition;
							}else if (videoView != null) {
								trackingUrl=trackingUrl+videoView.getCurrentPosition();
							}
						}
					}
					NetworkClient.getInstance().request(trackingUrl,new TrackingCallback(RewardedAdActivity.this));
					finish();
				}});
			rootLayout.addView(closeButton, closeParames);
			closeButton.setClickable(false);
			closeButton.setAlpha(0.0f);
		}
				
	    // The countdown background is a bitmap built from embedded Base64 image data;
	    // releaseResources later recycles it.
	    byte[] countDownByte = Base64.decode(CountdownImageData.data, Base64.NO_WRAP);
	    bitmap = BitmapFactory.decodeByteArray(countDownByte, 0, countDownByte.length);
		countDownView = new TextView(RewardedAdActivity.this);	
		RelativeLayout.LayoutParams countDownP = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(RewardedAdActivity.this, 30), DisplayUtils.dip2px(RewardedAdActivity.this, 30));
		countDownP.setMargins(10,0,0,10);		
		countDownP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		countDownP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			countDownView.setBackground(new BitmapDrawable(getResources(), bitmap));
		}else{
			countDownView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
		countDownView.getBackground().setAlpha(125);
		countDownView.setTextColor(Color.WHITE);
		countDownView.setGravity(Gravity.CENTER);
		countDownView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		rootLayout.addView(countDownView, countDownP);
		
		playNowButton = new SkipButton(RewardedAdActivity.this);
		RelativeLayout.LayoutParams playNowP = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(RewardedAdActivity.this, 110), DisplayUtils.dip2px(RewardedAdActivity.this, 35));
		playNowP.setMargins(0,0,10,10);
		playNowButton.setFillColor(Color.parseColor("#ffa200"));
		playNowButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		playNowButton.setGravity(Gravity.CENTER);
		playNowButton.setStroke(2, Color.parseColor("#643605"));
		int strokeColor = Color.parseColor("#643605");
		if (strokeColor != Color.TRANSPARENT) {
			playNowButton.setClickable(true);
			// The text is dark gray while selected or pressed and uses the stroke color otherwise;
			// the empty state set is the fallback and has to come last.
			ColorStateList csl = new ColorStateList(
					new int[][] {{android.R.attr.state_selected}, {android.R.attr.state_pressed}, {}},
					new int[]{Color.DKGRAY, Color.DKGRAY,strokeColor});
			playNowButton.setTextColor(csl);
		} else {
			playNowButton.setClickable(false);
		}
		playNowButton.setCorners(30, 30, 30, 30);
		playNowButton.getPaint().setFakeBoldText(true);
		playNowButton.setText("马上试玩");
		playNowP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		playNowP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rootLayout.addView(playNowButton, playNowP);
		// Stays hidden until onCompletion shows it, which happens only when there is no landing
		// page.
		playNowButton.setVisibility(View.INVISIBLE);
		playNowButton.setOnClickListener(new View.OnClickListener(){
			public final void onClick(final View view) {
				if(adapterListener != null){
					adapterListener.onAdClicked(null);
				}
				if(videoOverlay != null){
					videoOverlay.handleView(view);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		activityOpening.set(false);
		// Closing is reported here only when there is no landing page URL; with one, onCompletion
		// passes the listener to AppActivity instead.
		if(TextUtils.isEmpty(landingPageUrl) && adapterListener != null){
			adapterListener.onAdClosed(null);
			adapterListener = null;
		}
		renderAd=null;
		videoOverlay = null;
		releaseResources();
		super.onDestroy();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        if (!voiceOn) {
        	mp.setVolume(0, 0);
		}else {
			mp.setVolume(0.4f, 0.4f);
		}
        // onPrepared can run more than once. Only the first call, while mediaPlayer is still null,
        // starts the countdown, sends the start tracking and schedules the close button. Later
        // calls just release the stored player and keep the new one.
        if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			mediaPlayer = mp;
			mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				@Override
				public void onSeekComplete(MediaPlayer mp) {
					
                }
            });
		} else {
			durationMillis = mp.getDuration();
			durationSeconds = durationMillis/1000;
			countDownView.setText(""+durationSeconds);
			mediaPlayer = mp;
			videoView.start();

			//展现
			trackingUrl=renderAd.eventUrl;
			if(trackingUrl.contains("_PBACT_")){
				trackingUrl=trackingUrl.replace("_PBACT_", "rv.play.start");
				// ext1 is the ms elapsed since the end_time extra; if end_time was left at 0, it
				// is the whole current epoch time.
				trackingUrl=trackingUrl+"&ext1="+(System.currentTimeMillis()-endTime);
			}
			NetworkClient.getInstance().request(trackingUrl,new TrackingCallback(RewardedAdActivity.this));
			handler.sendEmptyMessageDelayed(0, 1000);
			if(showClose){
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						closeButton.requestFocus();
						closeButton.setClickable(true);
						closeButton.setAlpha(1.0f);
					}
				}, 5000);
			}
			if(adapterListener != null){
				adapterListener.onVideoStarted(null);
			}
			if(videoOverlay != null){
				videoOverlay.handleView(rootLayout);
			}		
		}
        mediaPlayer.setScreenOnWhilePlaying(true);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// After completion, errors are neither tracked nor reported; only the cleanup runs.
		if(!completed){
			if(adapterListener != null){
				adapterListener.onVideoError(null);
			}
			trackingUrl=renderAd.eventUrl;
			if(trackingUrl.contains("_PBACT_")){
				trackingUrl=trackingUrl.replace("_PBACT_", "rv.videoError");
				trackingUrl+="&ext1=";
				if(completed) {
					trackingUrl=trackingUrl+durationMillis;
				}else {
					if (lastPosition>0) {
						trackingUrl=trackingUrl+lastPosition;
					}else if (videoView != null) {
						trackingUrl=trackingUrl+videoView.getCurrentPosition();
					}
				}
			}
			NetworkClient.getInstance().request(trackingUrl,new TrackingCallback(RewardedAdActivity.this));
		}
		releaseResources();
		finish();
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion and no reward is given.
		return true;
        
	}
	
	String trackingUrl;
	
	/**
	 * Can run more than once, because each resource is nulled after release. The countdown bitmap
	 * is detached from its view before being recycled, and any exception is swallowed.
	 */
	private void releaseResources() {
		try {
			if(handler != null){
				handler.removeCallbacksAndMessages(null);
				handler = null;
			}
			if (videoView != null) {
				videoView.stopPlayback();
				videoView = null;
			}
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			
			if(countDownView != null){
				Drawable d = countDownView.getBackground();
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					countDownView.setBackground(null);
				}else{
					countDownView.setBackgroundDrawable(null);
				}
				if(d instanceof BitmapDrawable){
					bitmap = ((BitmapDrawable)d).getBitmap();
					if(null != bitmap){
						bitmap.recycle();
						bitmap = null;
					}
				}
				countDownView = null;
			}
			
			System.gc();
		} catch (Exception e) {
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back presses are consumed until the video has completed, so the user cannot leave
			// that way early.
			if (!completed) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// completed guards the reward, so a second completion callback neither rewards nor tracks
		// again; without a listener, no end tracking is sent either.
		if (adapterListener!= null && !completed) {
			adapterListener.onRewarded(null, null);
			trackingUrl=renderAd.eventUrl;
			if(trackingUrl.contains("_PBACT_")){
				trackingUrl=trackingUrl.replace("_PBACT_", "rv.play.end");
				trackingUrl=trackingUrl+"&ext1="+durationMillis;
			}
			NetworkClient.getInstance().request(trackingUrl,new TrackingCallback(RewardedAdActivity.this));
		}
		completed = true;
		if(!TextUtils.isEmpty(landingPageUrl)){
			trackingUrl=renderAd.eventUrl;
			if(trackingUrl.contains("_PBACT_")){
				trackingUrl=trackingUrl.replace("_PBACT_", "rv.lp");
			}
			NetworkClient.getInstance().request(trackingUrl,new TrackingCallback(RewardedAdActivity.this));
			
			Intent mIntent = new Intent(this, AppActivity.class);
			mIntent.putExtra("ADEAZ_DATA_FULL", DisplayUtils.isFullScreen(this));
			mIntent.putExtra("ADEAZ_DATA_ORI", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mIntent.putExtra("ADEAZ_DATA_URL", landingPageUrl);
			AppActivity.setData(renderAd);
			AppActivity.setAdapter(adapterListener);
			// If a landing activity is already open, this activity stays and keeps its listener.
			if(!AppActivity.isAppActivityOpening()){
				startActivity(mIntent);
				finish();
				if(adapterListener != null){
					adapterListener.onAdOpened(null);
				}
				adapterListener = null;
			}
		}else{
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			mmr.setDataSource(videoPath);
	        // getFrameAtTime takes microseconds, so the ms duration is scaled by 1000 (30500 ms
	        // becomes 30500000 µs) to grab the last frame as the still image.
	        bitmap = mmr.getFrameAtTime(durationMillis * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
	        frameView.setImageBitmap(bitmap);
	        videoView.setVisibility(View.GONE);
			if (videoView != null) {
				videoView.stopPlayback();
				videoView = null;
			}
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			// -1 makes onResume skip its seek and restart; close tracking then uses
			// durationMillis, because completed is true.
			lastPosition=-1;			
			playNowButton.setVisibility(View.VISIBLE);			
			// Pulses the button's alpha between 0.6 and 0.8 indefinitely.
			ObjectAnimator pulseAnimator = ObjectAnimator.ofFloat(playNowButton, View.ALPHA, 0.6f,0.7f,0.8f,0.7f,0.6f);
			pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
			pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
			pulseAnimator.start();	
		}
	}


	@Override
	public void onPause() {
		if (videoView!=null) {
			lastPosition=videoView.getCurrentPosition();
			videoView.pause();
		}
		if(adapterListener != null){
			// Every pause, including the one caused by finishing, is reported to the listener as
			// leaving the application.
			adapterListener.onAdLeftApplication(null);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Resumes only when a position above zero was saved; after completion, lastPosition is -1
		// and videoView is null.
		if (lastPosition>0 && videoView!=null) {
			videoView.seekTo(lastPosition);
			videoView.start();
		}
		super.onResume();
	}
		
	View closeButton = null;

}
