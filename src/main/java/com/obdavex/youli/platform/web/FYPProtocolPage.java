/*
 * Shows a fixed service-terms web page in a WebView, with one button that closes the hosting
 * activity.
 */
package com.obdavex.youli.platform.web;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.obdavex.youli.platform.help.FYReSourceUtil;

public class FYPProtocolPage extends FYWebBasePage implements View.OnClickListener {
	private View view ;
	private Button fyAgreeClose ;
	
	public FYPProtocolPage(Context context) {
		super(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		view = inflater.inflate(
				FYReSourceUtil.getLayoutId(getActivity(), "fy_webagree_view"), container, false);
		fyAgreeClose = (Button)view.findViewById(FYReSourceUtil.getId(getActivity(), "fyAgreeClose"));
		fyWebView = (WebView) view.findViewById(FYReSourceUtil.getId(getActivity(), "fyAgreeView"));
		setWebSeting(fyWebView);
		fyAgreeClose.setOnClickListener(this);
		return view;
	}
	
	@Override
	public String getUrl() {
		// The address is constant and does not depend on config or the user, unlike the login and
		// bind pages.
		String url = "https://pass.sdk-vendor.example/service.html";
		return url;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == FYReSourceUtil.getId(getActivity(), "fyAgreeClose")){
			// Finishes the whole activity instead of popping a fragment, so any other page in the
			// same activity closes too.
			getActivity().finish();
		}
		
	}

}
