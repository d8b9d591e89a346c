/*
 * Wraps the GDT banner view as a banner custom event for the ad core. requestBannerAd builds and
 * loads the banner from the server's APPID and POSID. Each SDK callback is reposted to the main
 * thread, where it becomes the matching AdapterListener call. getBannerView and onDestroy work on
 * the banner that the request created.
 */
package com.qq.e.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.cfg.BannerRollAnimation;

import java.util.Map;

import org.json.JSONObject;
import org.lorrilio.adcore.ads.adapter.extras.AdapterListener;
import org.lorrilio.adcore.ads.costumevent.BannerCostumEvent;

public class GDTBannerCostumer implements BannerCostumEvent {
	/**
	 * Bound to the main looper, so every listener call below runs on the main thread whatever
	 * thread the SDK calls back on.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BannerView bannerAD;

	@Override
	public void onDestroy() {
		bannerAD.destroy();
	}

	@Override
	public void requestBannerAd(final Context context, final AdapterListener listener, JSONObject server,
			Map<String, String> localExtra, JSONObject client) {
		// Both keys must be present. Otherwise the parameter error is reported right away on the
		// calling thread and no banner is created.
		if (server.has("APPID") && server.has("POSID")) {
			String appId = server.optString("APPID");
			String posId = server.optString("POSID");
			// The context is cast to Activity, so the caller must pass one.
			bannerAD = new BannerView((Activity) context, ADSize.BANNER, appId, posId);
			bannerAD.setADListener(new BannerADListener() {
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
				public void onADReceiv() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onAdPlay();
						}
					});
				}

				@Override
				public void onADOpenOverlay() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onLandingPageOpened();
						}
					});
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
				public void onADCloseOverlay() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onLandingPageClosed();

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
			bannerAD.setRefresh(0);
			bannerAD.setRollAnimation(BannerRollAnimation.NoAnimation);
			bannerAD.loadAD();
			// onAdPreDraw is queued as soon as loading starts, whether or not an ad later arrives.
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onAdPreDraw();
				}
			});
		} else {
			listener.onAdParamsError();
		}
	}

	@Override
	public View getBannerView() {
		// Returns null until a request with valid parameters has created the banner.
		return bannerAD;
	}
}
