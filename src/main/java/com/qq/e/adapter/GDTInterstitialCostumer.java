/*
 * Wraps the GDT interstitial ad as an interstitial custom event for the ad core.
 * requestInterstitialAd builds the ad from APPID and POSID and starts loading. SDK callbacks are
 * reposted to the main thread as AdapterListener calls. showInterstitial and onDestroy then act on
 * that ad.
 */
package com.qq.e.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;

import org.json.JSONObject;
import org.lorrilio.adcore.ads.adapter.extras.AdapterListener;
import org.lorrilio.adcore.ads.costumevent.InterstitialCostumEvent;

public class GDTInterstitialCostumer implements InterstitialCostumEvent {
	/**
	 * Main-thread handler, so every listener call is delivered on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private InterstitialAD interstitialAd;

	@Override
	public void onDestroy() {
		// No ad exists when requestInterstitialAd reported a parameter error.
		if (interstitialAd != null) {
			interstitialAd.closePopupWindow();
		}
	}

	@Override
	public void requestInterstitialAd(final Context context, final AdapterListener listener, JSONObject server,
			JSONObject client) {
		// Without both keys no ad is built and the parameter error is reported at once.
		if (server.has("APPID") && server.has("POSID")) {
			String appId = server.optString("APPID");
			String posId = server.optString("POSID");
			interstitialAd = new InterstitialAD((Activity) context, appId, posId);
			interstitialAd.setADListener(new InterstitialADListener() {
				@Override
				public void onNoAD(int arg0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onNoAd();
						}
					});
				}

				@Override
				public void onADReceive() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onAdPlay();
						}
					});
				}

				// Opening the ad sends nothing to the listener; exposure is reported through
				// onADExposure instead.
				@Override
				public void onADOpened() {

				}

				@Override
				public void onADLeftApplication() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onADLeftApplication();
						}
					});
				}

				@Override
				public void onADExposure() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onAdExposured();
						}
					});
				}

				@Override
				public void onADClosed() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onAdClosed();
						}
					});
				}

				@Override
				public void onADClicked() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onAdClicked();
						}
					});
				}
			});
			// Loading starts here; the listener hears the result through onADReceive or onNoAD.
			interstitialAd.loadAD();
		} else {
			listener.onAdParamsError();
		}
	}

	@Override
	public void showInterstitial() {
		// Needs a prior request with valid parameters, since the ad is only created there.
		interstitialAd.show();
	}
}
