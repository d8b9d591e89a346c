/*
 * Loads GDT native ads and exposes them to the ad core as NativeAdData items. requestNativeAd
 * reads APPID, POSID and an optional ad count, then asks the SDK for ads. Each ad returned is
 * wrapped and appended to dataList before the listener is told on the main thread.
 * getNativeAdContent then hands out a read-only view of that list.
 */
package com.qq.e.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.lorrilio.adcore.ads.adapter.extras.AdapterListener;
import org.lorrilio.adcore.ads.costumevent.NativeCostumEvent;
import org.lorrilio.ads.NativeAdData;

public class GDTNativeAdCostumer implements NativeCostumEvent {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private NativeAD nativeAD;
	/**
	 * Replaced with a new empty list on each valid request, so results from an earlier request are
	 * dropped.
	 */
	List<NativeAdData> dataList;
	NativeAdData nativeAdData;

	@Override
	public void onDestroy() {

	}

	@Override
	public void requestNativeAd(final Context context, final AdapterListener l, JSONObject server,
			Map<String, String> localExtra) {
		if (server.has("APPID") && server.has("POSID")) {
			String appId = server.optString("APPID");
			String posId = server.optString("POSID");
			// Defaults to one ad. A non-numeric "adcount" makes parseInt throw
			// NumberFormatException out of this method.
			int adcount = 1;
			if (localExtra.containsKey("adcount")) {
				adcount = Integer.parseInt(localExtra.get("adcount"));
			}
			dataList = new ArrayList<>();
			nativeAD = new NativeAD(context, appId, posId, new NativeAD.NativeAdListener() {
				@Override
				public void onADStatusChanged(NativeADDataRef arg0) {
				}

				@Override
				public void onADLoaded(List<NativeADDataRef> ads) {
					try {
						for (int i = 0; i < ads.size(); i++) {
							// Each SDK ad is wrapped with the same context and listener;
							// nativeAdData ends up holding the last one.
							nativeAdData = new NativeAdData(1, null, ads.get(i), null, context, l);
							dataList.add(nativeAdData);
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								l.onAdPlay();
							}
						});
					} catch (Exception exception) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								l.onLoadAdFailed();
							}
						});
					}
				}

				@Override
				public void onNoAD(int arg0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							l.onNoAd();
						}
					});
				}

				@Override
				public void onADError(NativeADDataRef arg0, int arg1) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							l.onLoadAdFailed();
						}
					});
				}
			});
			nativeAD.loadAD(adcount);
		} else {
			l.onAdParamsError();
		}
	}

	@Override
	public List<NativeAdData> getNativeAdContent() {
		// The view tracks dataList, so ads added later show through it. dataList is created only
		// by requestNativeAd, so that must run first.
		return Collections.unmodifiableList(dataList);
	}

}
