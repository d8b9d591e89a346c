package org.lorrilio.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.atomic.AtomicBoolean;

import org.lorrilio.adcore.ads.adapter.extras.rewarded.RewardedVideoAdAdapterListener;
import org.lorrilio.adcore.ads.internal.nuts.RenderAd;

/**
 * Plain stand-in for the ad SDK's landing-page activity, which can't be had here. It opens the URL
 * of extra ADEAZ_DATA_URL in a WebView, full screen if ADEAZ_DATA_FULL, in the orientation of
 * ADEAZ_DATA_ORI, and reports onAdClosed to the listener handed over by setAdapter when it goes.
 */
public class AppActivity extends Activity {
	private static final AtomicBoolean opening = new AtomicBoolean(false);
	private static RenderAd renderAd;
	private static RewardedVideoAdAdapterListener adapterListener;

	public static void setData(RenderAd data) {
		renderAd = data;
	}

	public static void setAdapter(RewardedVideoAdAdapterListener listener) {
		adapterListener = listener;
	}

	public static boolean isAppActivityOpening() {
		return opening.get();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		opening.set(true);
		Intent intent = getIntent();
		if (intent.getBooleanExtra("ADEAZ_DATA_FULL", false)) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setRequestedOrientation(intent.getIntExtra("ADEAZ_DATA_ORI", getRequestedOrientation()));
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(intent.getStringExtra("ADEAZ_DATA_URL"));
		setContentView(webView);
	}

	@Override
	protected void onDestroy() {
		opening.set(false);
		if (adapterListener != null) {
			adapterListener.onAdClosed(null);
			adapterListener = null;
		}
		renderAd = null;
		super.onDestroy();
	}
}
