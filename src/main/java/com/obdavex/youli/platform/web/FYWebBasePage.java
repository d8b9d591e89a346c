/*
 * Base fragment for the web pages: setWebSeting configures a WebView, installs the client
 * callbacks and the "fy" JavaScript bridge, and loads getUrl(), which subclasses override. The
 * WebViewClient records the current page URL and drives a loading dialog through a Handler, with
 * message 1 showing it and message 2 hiding it. It also hands links with the alipay and weixin
 * schemes to other apps and switches to a bundled error page when a load fails. Page script calls
 * the bridge with a parameter string. The bridge drops the call unless the current page is a
 * bundled asset or shares scheme and host with the start URL. Otherwise it parses the string into
 * a map and dispatches it through loadMethod, which handles the error page's back and refresh
 * actions and which subclasses extend.
 */
package com.obdavex.youli.platform.web;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdavex.youli.platform.help.FYLogUtils;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.view.widget.FYLoadingDialog;
import com.obdavex.youli.platform.view.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

public class FYWebBasePage extends Fragment {

	public WebView fyWebView;
	private Context context;
	public FYLoadingDialog loadingDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Sets the navigation-hiding flag on the parent container; it applies only to subclasses
		// that call super here, and FYPWeiboPage does not.
		container.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * The loading dialog and its Handler are created here, so both are bound to the given context
	 * and to the thread that constructs the page.
	 */
	public FYWebBasePage(Context context){
		this.context = context;
		loadingDialog = new FYLoadingDialog(context);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The isShowing checks make repeated show or hide messages harmless, and
				// exceptions from show or dismiss are caught and printed instead of propagating.
				if (msg.what == 1) {
					if(loadingDialog!=null && !loadingDialog.isShowing()){
						try {
							loadingDialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if(msg.what == 2) {
					if(loadingDialog!=null && loadingDialog.isShowing()){
						try {
							loadingDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
	}
	
	
	private Handler handler;

	/**
	 * Parsed from getUrl() in setWebSeting; isBridgeOrigin compares page URLs against its scheme
	 * and host.
	 */
	private Uri startUri;
	/**
	 * Volatile because onPageStarted writes it on the UI thread while the bridge method reads it
	 * on the WebView's JavaScript thread.
	 */
	private volatile String currentPageUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void setWebSeting(final WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webView.setWebChromeClient(new FYWebChromeClient());
		webView.setWebViewClient(new FYWebViewClient());
		// Applies only from HONEYCOMB up to but not including KITKAT, where the system WebView
		// registers a searchBoxJavaBridge_ object.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		Handler handler = new Handler();
		// Because this is posted, the "fy" interface is added only after setWebSeting returns,
		// that is, after the loadUrl call below has been issued.
		handler.post(new Runnable() {
			@Override
			public void run() {
				webView.addJavascriptInterface(new FYWebPageControl(), "fy");
			}
		});

		// getUrl is overridden by subclasses, so the start URL and the bridge origin both come
		// from the subclass; if it is null, only asset pages pass isBridgeOrigin.
		String startUrl = getUrl();
		startUri = startUrl != null ? Uri.parse(startUrl) : null;
		webView.loadUrl(startUrl);

	}

	private boolean isBridgeOrigin(String url) {
		if (url == null) {
			return false;
		}
		// Bundled asset pages always pass, which lets the error page loaded in onReceivedError
		// call the bridge.
		if (url.startsWith("file:///android_asset/")) {
			return true;
		}
		Uri uri = Uri.parse(url);
		Uri base = startUri;
		return base != null && base.getScheme() != null && base.getHost() != null
				&& base.getScheme().equalsIgnoreCase(uri.getScheme())
				&& base.getHost().equalsIgnoreCase(uri.getHost());
	}

	/**
	 * 处理JavaScript Alert事件;
	 * 
	 */
	class FYWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

	}

	class FYWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Hides the loading dialog whenever a navigation is checked.
			handler.sendEmptyMessage(2);
			
			boolean isHandleByAppSys = false; 
	        
	        // Any URL starting with "alipay" (which also covers "alipays:") is opened by an
	        // external app, and returning true stops the WebView from loading it. Other URLs
	        // return false and load in the WebView.
	        if(url.startsWith("alipays:") || url.startsWith("alipay")){ 
	        	isHandleByAppSys = true; 
	        	try{ 
	                view.getContext().startActivity( 
	                        new Intent(Intent.ACTION_VIEW, Uri.parse(url))); 
	        	}
	        	catch (Exception e) {
					e.printStackTrace();
					FYToast.show(getActivity(), "未安装支付宝");
				}
	        }
	        else if(url!=null && url.startsWith("weixin://")){
	        	isHandleByAppSys = true; 
	        	try{
	                view.getContext().startActivity( 
	                        new Intent(Intent.ACTION_VIEW, Uri.parse(url))); 
	        	}
	        	catch (Exception e) {
					e.printStackTrace();
					FYToast.show(getActivity(), "未安装微信");
				}
	        }
	        
	       
			
			return isHandleByAppSys;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Recorded before the super call, so bridge checks apply to the page now loading; the
			// loading dialog is then shown.
			currentPageUrl = url;
			super.onPageStarted(view, url, favicon);
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			handler.sendEmptyMessage(2);

		
			return;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);
			// Loads the bundled error page, whose errorBackAction and errorRefreshAction calls
			// pass the origin check and reach loadMethod.
			view.loadUrl("file:///android_asset/fy_error.html");
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * The bridge method runs on a WebView background thread, which is why loadMethod posts its
	 * loadUrl calls to fyWebView.
	 */
	class FYWebPageControl {
		@JavascriptInterface
		public void call(String parameterStr) {
			if (!isBridgeOrigin(currentPageUrl)) {
				return;
			}
			HashMap<String, String> parameter = FYPlatformUtils
					.parseToMap(parameterStr);
			// The "method" key is taken out before dispatch, so the map passed on holds only the
			// call's arguments.
			String method = parameter.get("method");
			parameter.remove("method");
			loadMethod(method, parameter);
		}
	}

	/**
	 * For errorBackAction it reloads getUrl() when the back stack is empty and otherwise pops one
	 * entry; errorRefreshAction always reloads. Subclasses call this first, then add their own
	 * methods.
	 */
	public void loadMethod(String method, Map parameter) {
		FYLogUtils.d(method);
		if ("errorBackAction".equals(method)) {
			if (getFragmentManager().getBackStackEntryCount() == 0) {
				fyWebView.post(new Runnable() {
					@Override
					public void run() {
						fyWebView.loadUrl(getUrl());
					}
				});
			} else
				getFragmentManager().popBackStack();
		} else if ("errorRefreshAction".equals(method)) {
			fyWebView.post(new Runnable() {
				@Override
				public void run() {
					fyWebView.loadUrl(getUrl());
				}
			});
		}
	}

	public String getUrl() {
		String url = "https://pass-and.login-platform.example/";
		return url;
	}

	/**
	 * Replaces the "fyUserWeb" container with slide animations and adds the change to the back
	 * stack, which errorBackAction later pops. It uses commit, which throws if called after state
	 * is saved; FYWebLoginBase.switchFragment uses commitAllowingStateLoss instead.
	 */
	public void switchWebFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_in"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out"));
		ft.replace(FYReSourceUtil.getId(getActivity(), "fyUserWeb"), fragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
