/*
 * Adapts the Domob independent-video SDK to BasePlatform. preload first checks that the SDK class
 * can be loaded, then registers one DomobListener with the SDK singleton on the UI thread; later
 * preloads only ask the SDK whether a video is available. The listener's callbacks update
 * mStatusCode, isCacheReady and isReward, which show and the next preload read. The listener also
 * passes ready, failure, start and finish events to the VideoEventListener given to preload, and
 * every analytics event goes to ReportHelper tagged with NAME and VERSION. preload must run before
 * show, because show presents only at status 2, which is set by the listener or by a preload that
 * finds a cached video.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nordezo.listener.VideoEventListener;
import com.talvetro.ad.business.network.ReportHelper;
import com.pad.android_independent_video_sdk.IndependentVideoAvailableState;
import com.pad.android_independent_video_sdk.IndependentVideoListener;
import com.pad.android_independent_video_sdk.IndependentVideoManager;

public class DomobVideo extends BasePlatform {
	public static final String NAME = "Domob";
	public static final String VERSION = "1.1.2";
	public static final String CLASS_NAME = "com.pad.android_independent_video_sdk.IndependentVideoManager";
	private static final String TAG = "ValretixAds_DomobVideo";
	private VideoEventListener mVideoEventListener;
	private Activity mActivity;
	private Context mContext;
	private DomobListener mDomobListener;
    /**
     * Read through getStatusCode. It is 0 until preload gets past the class check, and 1 while a
     * load or availability check is pending. It becomes 2 when videoVailable reports a finished
     * cache, which is the only value at which show presents, and 4 when the video does not exist
     * or is still downloading.
     */
    private int mStatusCode = 0;
	/**
	 * Set by videoVailable and cleared by videoDidStartLoad. When a later preload finds it true,
	 * status goes straight to 2 without asking the SDK again.
	 */
	private boolean isCacheReady;
	/**
	 * Becomes true in videoCompletePlay and is handed to onVideoFinished in videoDidClosed, which
	 * then clears it; both error callbacks also clear it.
	 */
	private boolean isReward;

	/**
	 * Attached to reports and listener callbacks, but written only by show, so callbacks that
	 * arrive before the first show carry the initial value.
	 */
	private String mOurBlockId = "";

	/**
	 * Detaches the listener from the SDK singleton so it gets no more callbacks; if preload never
	 * created a listener, this does nothing.
	 */
	public void onDestroy() {
		if (mDomobListener != null) {
			IndependentVideoManager.newInstance().removeIndependentVideoListener(mDomobListener);
		}
	}

	/**
	 * Get the platform name.
	 * @return - returns the ad platform name
	 */
	@Override
	public String getPlatformName() {
		return NAME;
	}

	@Override
	public int getStatusCode() {
		return mStatusCode;
	}

	@Override
	public void preload(final Activity pActivity, final String pAppkey, final String pBlockId,
			final String pAppSecret, VideoEventListener pVideoEventListener) {
        // If the SDK class cannot be loaded, preload returns before touching any field, so the
        // status stays at 0.
        try {
            Class clazz = Class.forName(CLASS_NAME);
            if (clazz == null) {
                Log.e(TAG, "Domob is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

		Log.i(TAG, NAME + " preload: "+pActivity+" "+pAppkey+" "+pBlockId+" "+pAppSecret);
		mVideoEventListener = pVideoEventListener;
		mActivity = pActivity;
		if(mContext == null){
			mContext = pActivity.getApplicationContext();
		}

		ReportHelper.Builder builder = new ReportHelper.Builder()
							.setEventType("03")
				            .setDspId(NAME)
				            .setDspVersion(VERSION);
		ReportHelper.getInstance().reportVideo(builder);
		// The first preload initialises the SDK and creates the listener. After that
		// mDomobListener is non-null, so every later call takes the availability branch instead.
		if(mDomobListener == null) {
		    mStatusCode = 0;
			// SDK init and listener registration happen on the UI thread. When preload is called
			// from another thread it can return before they run, and the status reads 0 until the
			// runnable sets it to 1.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
			        mStatusCode = 1;
					IndependentVideoManager.newInstance().init(mActivity, pAppkey);
					IndependentVideoManager.newInstance().disableShowAlert(mActivity, false);
					mDomobListener = new DomobListener();
					IndependentVideoManager.newInstance().addIndependentVideoListener(mDomobListener);
			}});
		}else {
		    Log.i(TAG, NAME + " preload isCacheReady-->" + isCacheReady);
		    // Take the case where videoVailable reported VideoStateFinishedCache and no load has
		    // started since: status becomes 2 at once. Otherwise status becomes 1 and
		    // checkVideoAvailable asks the SDK to answer through videoVailable.
		    if(isCacheReady) {
		        mStatusCode = 2;
		    }else {
		        mStatusCode = 1;
		        IndependentVideoManager.newInstance().checkVideoAvailable(mActivity);
		    }
		}
	}

	/**
	 * Displays the advertisement once it has been loaded; if it is not ready yet, nothing is done.
	 * @param pActivity  - currently activity
	 */
	@Override
	public void show(final Activity pActivity, String pBlockId, String pOurBlockId) {
		Log.i(TAG, NAME + " show: "+pActivity);
		// An empty block ID keeps the previous one, so reports and callbacks go on using the last
		// non-empty ID.
		if (!TextUtils.isEmpty(pOurBlockId)) {
			mOurBlockId = pOurBlockId;
		}

        // At any status other than 2, show neither reports nor presents.
        if (mStatusCode == 2) {
			ReportHelper.Builder builder = new ReportHelper.Builder()
								.setEventType("14")
		                        .setBlockId(mOurBlockId)
		                        .setDspId(NAME)
		                        .setDspVersion(VERSION);
			ReportHelper.getInstance().reportVideo(builder);
			IndependentVideoManager.newInstance().presentIndependentVideo(pActivity);
		}
	}

	@Override
	public String[] requiredPermission() {
		return new String[0];
	}

	/**
	 * Turns SDK callbacks into changes to the adapter's fields, ReportHelper events and
	 * VideoEventListener calls; as an inner class it writes the outer fields directly.
	 */
	private class DomobListener implements IndependentVideoListener {

		public void videoDidStartLoad() {
			Log.d(TAG, NAME + " videoDidStartLoad");
			isCacheReady = false;
		}

		public void videoDidFinishLoad(boolean isFinished) {
			Log.d(TAG, NAME + " videoDidFinishLoad-->" + isFinished);
			// Only a load that finished calls onVideoReady; when the flag is false, the event is
			// only logged.
			if (isFinished) {
				if (mVideoEventListener != null) {
					mVideoEventListener.onVideoReady(mActivity, mOurBlockId);
				}
			}

		}

		public void videoDidLoadError(String error) {
			Log.d(TAG, NAME + " videoPlayError-->" + error);
			isReward = false;
			if (mVideoEventListener != null) {
				mVideoEventListener.onVideoFailed(mActivity, mOurBlockId);
			}
		}

		public void videoDidClosed() {
			Log.d(TAG, NAME + " videoDidClosed");
			Log.d(TAG, NAME + " isReward-->" + isReward);
			// Event 08 is reported only if videoCompletePlay ran since the last close. The flag is
			// cleared afterwards, so the next playback starts without a reward.
			if(isReward) {
				ReportHelper.Builder builder = new ReportHelper.Builder()
						.setEventType("08")
						.setBlockId(mOurBlockId)
						.setDspId(NAME)
						.setDspVersion(VERSION);
				ReportHelper.getInstance().reportVideo(builder);
			}
			if (mVideoEventListener != null) {
				mVideoEventListener.onVideoFinished(mActivity, mOurBlockId, isReward);
			}
			isReward = false;
		}

		public void videoCompletePlay() {
			Log.d(TAG, NAME + " videoCompletePlay");
			isReward = true;
			ReportHelper.Builder builder = new ReportHelper.Builder()
						.setEventType("07")
                        .setBlockId(mOurBlockId)
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
			ReportHelper.getInstance().reportVideo(builder);
		}

		public void videoPlayError(String error) {
			Log.e(TAG, NAME + " videoPlayError-->" + error);
			isReward = false;
			if (mVideoEventListener != null) {
				mVideoEventListener.onPlayFailed(mActivity, mOurBlockId);
			}
		}

		public void videoWillPresent() {
			Log.d(TAG, NAME + " videoWillPresent");
			ReportHelper.Builder builder = new ReportHelper.Builder()
								.setEventType("05")
	                            .setBlockId(mOurBlockId)
	                            .setDspId(NAME)
	                            .setDspVersion(VERSION);
			ReportHelper.getInstance().reportVideo(builder);

			if (mVideoEventListener != null) {
				mVideoEventListener.onVideoStarted(mActivity, mOurBlockId, NAME);
			}
		}

		/**
		 * Answers checkVideoAvailable. Only VideoStateFinishedCache makes show present, by setting
		 * status 2, and it also reports event 04. The missing and downloading states both set
		 * status 4, and any other state leaves every field unchanged.
		 */
		public void videoVailable(IndependentVideoAvailableState availableState) {
			switch (availableState) {
			case VideoStateNoExist:
				Log.d(TAG, NAME + " VideoStateNoExist");
				isCacheReady = false;
                mStatusCode = 4;
				break;
			case VideoStateFinishedCache:
				Log.d(TAG, NAME + " VideoStateFinishedCache");
				isCacheReady = true;
                mStatusCode = 2;
				ReportHelper.Builder builder = new ReportHelper.Builder()
									.setEventType("04")
		                            .setDspId(NAME)
		                            .setDspVersion(VERSION);
				ReportHelper.getInstance().reportVideo(builder);
				break;
			case VideoStateDownloading:
				Log.d(TAG, NAME + " VideoStateDownloading");
				isCacheReady = false;
                mStatusCode = 4;
				break;
			default:
				break;
			}
		}
	}

}
