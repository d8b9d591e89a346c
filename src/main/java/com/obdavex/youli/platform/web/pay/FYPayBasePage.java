/*
 * Shared parent for payment web pages; it only passes the context upward.
 */
package com.obdavex.youli.platform.web.pay;

import android.content.Context;

import com.obdavex.youli.platform.web.FYWebBasePage;

public class FYPayBasePage extends FYWebBasePage {

	public FYPayBasePage(Context mContext) {
		super(mContext);
	}
}
