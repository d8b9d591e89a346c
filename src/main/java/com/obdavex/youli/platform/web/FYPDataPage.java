package com.obdavex.youli.platform.web;

import android.content.Context;

/**
 * The toolbar's 数据统计 page: FYPServicePage's layout and close button on a fixed page of its own.
 */
public class FYPDataPage extends FYPServicePage {

	public FYPDataPage(Context context) {
		super(context);
	}

	@Override
	public String getUrl() {
		String url = "https://pass.sdk-vendor.example/data.html";
		return url;
	}

}
