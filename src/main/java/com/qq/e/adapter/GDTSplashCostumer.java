/*
 * Shows a GDT splash ad inside a caller's container as a splash custom event for the ad core.
 * requestSplashAd builds the SplashAD from APPID and POSID. The SDK callbacks are then reposted to
 * the main thread as AdapterListener calls.
 */
package com.qq.e.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import org.json.JSONObject;
import org.lorrilio.adcore.ads.adapter.extras.AdapterListener;
import org.lorrilio.adcore.ads.costumevent.SplashCostumEvent;

public class GDTSplashCostumer implements SplashCostumEvent {
	private final Handler handler = new Handler(Looper.getMainLooper());
	SplashAD splashAd;

	@Override
	public void onDestroy() {

	}

	@Override
	public void requestSplashAd(final Context context, final AdapterListener listener, JSONObject server,
			JSONObject client, ViewGroup viewGroup) {
		if (server.has("APPID") && server.has("POSID")) {
			String appId = server.optString("APPID");
			String posId = server.optString("POSID");
			// No separate load call follows; the SplashAD is only built here, with the container
			// it draws into and its listener.
			splashAd = new SplashAD((Activity) context, viewGroup, appId, posId, new SplashADListener() {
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
				public void onADPresent() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// One presentation is reported both as play and as exposure, in that
							// order, in the same main-thread task.
							listener.onAdPlay();
							listener.onAdExposured();
						}
					});
				}

				@Override
				public void onADDismissed() {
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

				@Override
				public void onADTick(long arg0) {
				}
			});
		} else {
			// Missing keys report a parameter error at once, and no splash ad is created.
			listener.onAdParamsError();
		}
	}
}
