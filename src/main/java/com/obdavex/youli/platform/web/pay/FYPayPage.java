/*
 * Shows a payment web page: it inflates a layout, looks up the close button and web view by
 * resource name, and applies the base web settings. getUrl builds the request URL from the pay
 * info's parameters plus a signature computed over them with the configured app key. Named actions
 * passed to loadMethod update a private status field and then tell the shared listener about
 * success, cancel or failure. The close action only finishes the activity. Because the status
 * starts as cancel, leaving by the back key or the close button before any success or failure
 * action reports a cancel to the listener.
 */
package com.obdavex.youli.platform.web.pay;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.obdavex.youli.platform.config.FYConfig;
import com.obdavex.youli.platform.control.FYListenerHolder;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.model.FYOrderInfo;
import com.obdavex.youli.platform.model.FYPayInfo;

import java.util.HashMap;
import java.util.Map;

public class FYPayPage extends FYPayBasePage implements View.OnClickListener {
	private View view;
	private FYPayInfo payInfo;
	private ImageButton fyPayPageClose;
	/**
	 * This starts as payCancel, so an exit before any result counts as a cancel. Only the three
	 * result actions in loadMethod change it.
	 */
	private FYPayStatus payStatus = FYPayStatus.payCancel;

	public FYPayPage(Context mContext) {
		super(mContext);
	}

	public FYPayPage(Context mContext, FYPayInfo payInfo) {
		super(mContext);
		this.payInfo = payInfo;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(),
				"fy_payinfo_view"), container, false);

		fyPayPageClose = (ImageButton) view.findViewById(FYReSourceUtil
				.getId(getActivity(), "fyPayInfoBarClose"));
		fyWebView = (WebView) view.findViewById(FYReSourceUtil.getId(
				getActivity(), "fyPayInfoWebView"));

		fyPayPageClose.setOnClickListener(this);
		// The button is hidden here, but its click listener is already attached, so onClick still
		// applies once the button becomes visible.
		fyPayPageClose.setVisibility(View.GONE);
		setWebSeting(fyWebView);

		fyWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				try {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getAction() == KeyEvent.ACTION_DOWN) {
						if (payStatus == FYPayStatus.payCancel) {
							FYListenerHolder.getInstence().getListener()
									.payCancel();
						}
					}
				} catch (Exception e) {
				}
				// Returning false leaves the back key unconsumed, and normal back handling still
				// runs after the cancel is reported.
				return false;
			}
		});

		return view;
	}

	/**
	 * The base class handles the call first; this method then dispatches on the action name. Each
	 * result action stores the status before notifying the listener, so a later back or close sees
	 * the updated status. payCloseAction finishes without notifying anyone, and names that match
	 * no case do nothing here.
	 */
	public void loadMethod(String functionName,
			@SuppressWarnings("rawtypes") Map parameter) {
		super.loadMethod(functionName, parameter);

		if ("paySuccessAction".equals(functionName)) {
			paySuccessAction(parameter);
			FYListenerHolder.getInstence().getListener().paySuccess();
		} else if ("payCancelAction".equals(functionName)) {
			payCancelAction(parameter);
			FYListenerHolder.getInstence().getListener().payCancel();
		} else if ("payFailureAction".equals(functionName)) {
			payFailureAction(parameter);
			FYListenerHolder.getInstence().getListener().payFailure();
		} else if ("payCloseAction".equals(functionName)) {
			payCloseAction(parameter);
		} else if ("getOrderIdAction".equals(functionName)) {
			getOrderIdAction(parameter);
		}
	}

	@Override
	public String getUrl() {
		// When payInfo is null, for example after the one-argument constructor, the URL stays an
		// empty string.
		String urlTemp = "";
		if (payInfo == null) {
			Log.w("FYPlatform", "---FYPayInfo no be null---");
			urlTemp = "";
		} else {
			HashMap<String, String> parameter = payInfo.getParameters();
			String parameterStr = FYPlatformUtils.getUrlParameters(parameter);
			// The signature is computed over the same parameter map that was serialized just above
			// and is appended last as the sign parameter.
			String sign = FYPlatformUtils.generateSign(parameter,
					FYConfig.getInstance(getActivity()).getAppKey());
			urlTemp = "https://pass.example/pay?" + parameterStr + "&sign="
					+ sign;
			Log.i("FYPlatform", "---pay url---" + urlTemp);
		}

		return urlTemp;
	}


	@SuppressWarnings("rawtypes")
	public void getOrderIdAction(Map parameter) {
		// A missing key stores null. A value that is not a String throws ClassCastException from
		// this cast.
		String orderId = (String) parameter.get("orderId");
		FYOrderInfo.getInstance().setOrderId(orderId);
	}

	@SuppressWarnings("rawtypes")
	private void paySuccessAction(Map parameter) {
		payStatus = FYPayStatus.paySuccess;
	}

	@SuppressWarnings("rawtypes")
	private void payCancelAction(Map parameter) {
		payStatus = FYPayStatus.payCancel;
	}

	@SuppressWarnings("rawtypes")
	private void payFailureAction(Map parameter) {
		payStatus = FYPayStatus.payFailure;
	}

	@SuppressWarnings("rawtypes")
	private void payCloseAction(Map parameter) {
		getActivity().finish();
	}

	public void onClick(View v) {
		int id = v.getId();

		// The id is compared with a resource looked up by name on each click, not with a constant.
		if (id == FYReSourceUtil.getId(getActivity(), "fyPayInfoBarClose")) {
			try {
				// A cancel is reported only if no success or failure has been recorded; the
				// activity is finished in every case.
				if (payStatus == FYPayStatus.payCancel) {
					FYListenerHolder.getInstence().getListener().payCancel();
				}
			} catch (Exception e) {
			}
			getActivity().finish();
		}
	}

	private enum FYPayStatus {
		paySuccess, payCancel, payFailure;
	}
}
