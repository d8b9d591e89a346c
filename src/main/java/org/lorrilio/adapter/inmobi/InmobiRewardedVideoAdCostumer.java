/*
 * Plugs an InMobi interstitial into the rewarded-video interface. initialize starts the InMobi SDK
 * once per process and builds the ad with a listener; loadAd and showVideo then drive that ad, and
 * the listener forwards each InMobi callback to the host listener. isVideoLoaded becomes true when
 * a load succeeds and false when the ad is dismissed. The context passed to initialize must be an
 * Activity, because it is cast for both the SDK init and the ad.
 */
package org.lorrilio.adapter.inmobi;

import android.app.Activity;
import android.content.Context;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

import org.json.JSONObject;
import org.lorrilio.adcore.ads.adapter.extras.rewarded.RewardItem;
import org.lorrilio.adcore.ads.adapter.extras.rewarded.RewardedVideoAdAdapterListener;
import org.lorrilio.adcore.ads.costumevent.RewardedVideoAdCostumEvent;

public class InmobiRewardedVideoAdCostumer implements RewardedVideoAdCostumEvent {
	private InMobiInterstitial adRewarded;
	/**
	 * Static, so the SDK init runs only for the first adapter instance in the process; later
	 * instances skip it even if their ACCOUNTID differs.
	 */
	private static Boolean isAppInitialize = false;
	private Boolean isVideoLoaded = false;
	private String key,value;

	public InmobiRewardedVideoAdCostumer(){
	}

	@Override
	public void initialize(Context mContext, final RewardedVideoAdAdapterListener listener,
			JSONObject mData, JSONObject mLocalExtras, String AdSize) {
		String accountid = mData.optString("ACCOUNTID");
		if (!isAppInitialize) {
			InMobiSdk.init((Activity) mContext, accountid);
			isAppInitialize = true;
		}
		if (isAppInitialize) {
			String PlacementID = mData.optString("PLACEMENTID");
			// optString yields an empty string for a missing PLACEMENTID, and Long.parseLong then
			// throws NumberFormatException.
			adRewarded = new InMobiInterstitial((Activity) mContext, Long.parseLong(PlacementID), new InMobiInterstitial.InterstitialAdListener2(){

				@Override
				public void onAdDisplayed(final InMobiInterstitial inMobiInterstitial){
					listener.onAdOpened(InmobiRewardedVideoAdCostumer.this);
					listener.onVideoStarted(InmobiRewardedVideoAdCostumer.this);
				}
				@Override
				public void onAdDisplayFailed(final InMobiInterstitial inMobiInterstitial){}

				@Override
				public void onAdDismissed(final InMobiInterstitial inMobiInterstitial){
					isVideoLoaded = false;
					listener.onAdClosed(InmobiRewardedVideoAdCostumer.this);
				}

				@Override
				public void onAdInteraction(final InMobiInterstitial inMobiInterstitial, Map<Object, Object> map){
					listener.onAdClicked(InmobiRewardedVideoAdCostumer.this);
				}

				@Override
				public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial){
					isVideoLoaded = true;
					listener.onAdLoaded(InmobiRewardedVideoAdCostumer.this);
				}

				@Override
				public void onAdLoadFailed(
						InMobiInterstitial inMobiInterstitial,
						InMobiAdRequestStatus inMobiAdRequestStatus) {
					// The failure code is the ordinal of InMobi's status code enum, so it depends
					// on that enum's declaration order.
					listener.onAdFailedToLoad(InmobiRewardedVideoAdCostumer.this, inMobiAdRequestStatus.getStatusCode().ordinal());
				}

				@Override
				public void onAdReceived(InMobiInterstitial inMobiInterstitial)
				{
				}

				@Override
				public void onAdRewardActionCompleted(
						InMobiInterstitial inMobiInterstitial,
						Map<Object, Object> map) {
					if(null != map){
						// Only the last entry the map iterates over survives in key and value, and
						// the RewardItem reads these fields when it is queried, not when it is
						// created.
						for (final Object s : map.keySet()) {
							key = s.toString();
							value = map.get(key).toString();
						}
						listener.onRewarded(InmobiRewardedVideoAdCostumer.this, new RewardItem(){

							@Override
							public String getType() {
								return key;
							}

							@Override
							public int getAmount() {
								// An empty or non-numeric value gives 0, e.g. a reward map
								// {coins=50} yields type coins and amount 50, while {coins=abc}
								// yields amount 0.
								int amount = 0;
								if(value != null && !"".equalsIgnoreCase(value)){
									try{
										amount = Integer.parseInt(value);
									}catch(NumberFormatException e){}
								}
								return amount;
							}
						});
					}
				}

				@Override
				public void onAdWillDisplay(InMobiInterstitial interstitial) {
				}

				@Override
				public void onUserLeftApplication(
						InMobiInterstitial interstitial) {
					listener.onAdLeftApplication(InmobiRewardedVideoAdCostumer.this);
				}
			});
			listener.onInitializationSucceeded(this);
		} else {
			listener.onInitializationFailed(this, 1);
		}
	}


	@Override
	public void loadAd(JSONObject mData, JSONObject mLocalExtras) {
		if(adRewarded != null){
			adRewarded.load();
		}
	}


	@Override
	public void showVideo() {
		if (adRewarded.isReady()) {
			adRewarded.show();
		}
	}


	@Override
	public boolean isInitialized() {
		return isAppInitialize;
	}


	@Override
	public boolean isVideoLoaded() {
		return isVideoLoaded;
	}


	@Override
	public void onDestroy() {
	}

}
