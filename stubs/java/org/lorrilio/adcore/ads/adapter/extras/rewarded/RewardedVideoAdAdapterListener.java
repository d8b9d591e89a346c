package org.lorrilio.adcore.ads.adapter.extras.rewarded;

/**
 * Plain stand-in for the ad SDK's rewarded-video adapter listener, which can't be had here.
 * Only the callbacks RewardedAdActivity (and the landing-page AppActivity) make; the first
 * argument is the adapter that reports, the second of onRewarded the reward.
 */
public interface RewardedVideoAdAdapterListener {
	void onAdOpened(Object adapter);
	void onVideoStarted(Object adapter);
	void onVideoError(Object adapter);
	void onAdClicked(Object adapter);
	void onAdLeftApplication(Object adapter);
	void onRewarded(Object adapter, Object reward);
	void onAdClosed(Object adapter);
}
