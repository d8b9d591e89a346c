/*
 * Opens FYWebPageActivity with a page name stored in an intent extra under TAG, and maps that name
 * back to a fragment through getFragment. gotoPayPage puts the pay info in a static field instead
 * of the intent, so that getFragment can pass it to FYPayPage. The pay page therefore shows
 * whatever info was last given to gotoPayPage.
 */
package com.obdavex.youli.platform.control;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.obdavex.youli.platform.activity.FYWebPageActivity;
import com.obdavex.youli.platform.help.FYLogUtils;
import com.obdavex.youli.platform.model.FYPayInfo;
import com.obdavex.youli.platform.web.FYPBindQQ;
import com.obdavex.youli.platform.web.FYPDataPage;
import com.obdavex.youli.platform.web.FYPProtocolPage;
import com.obdavex.youli.platform.web.FYPQQLoginPage;
import com.obdavex.youli.platform.web.FYPServicePage;
import com.obdavex.youli.platform.web.FYPWeiboPage;
import com.obdavex.youli.platform.web.pay.FYPayPage;

public class FYWebPageActivityManage {
	/**
	 * Page names sent as the extra's value; FYQQPage and FYWeiboPage hold the class names of their
	 * pages rather than their own constant names.
	 */
	public static final String FYPaypage = "FYPaypage";
	public static final String FYUserCenterPage = "FYUserCenterPage";
	public static final String FYPricyPage = "FYPricyPage";
	public static final String FYPQQBind = "FYPQQBind";
	public static final String FYQQPage = "FYPQQLoginPage";
	public static final String FYWeiboPage = "FYPWeiboPage";
	public static final String FYDatapage = "FYDatapage";
	public static final String FYPSerivceProtol = "FYPSerivceProtol";
	/**
	 * Extra key under which the page name travels to FYWebPageActivity.
	 */
	public static final String TAG ="com.obdavex.platform.control.FYWebPageActivityManage.FragmentName";
	public static void  gotoFragment(Activity context, String fragmentName){
		Intent intent = new Intent(context, FYWebPageActivity.class);
		intent.putExtra(TAG, fragmentName);
		context.startActivity(intent);
		FYLogUtils.d("---gotoFragment---");

	}
	
	/**
	 * Shared by every pay request, so a second gotoPayPage call before the page is built replaces
	 * the first call's info.
	 */
	private static FYPayInfo payInfo;
	public static void gotoPayPage(Activity context,FYPayInfo _payInfo){
		payInfo = _payInfo;
		Intent intent = new Intent(context, FYWebPageActivity.class);
		intent.putExtra(TAG, FYPaypage);
		context.startActivity(intent);
	}
	
	
	/**
	 * Returns null for any other name, including FYUserCenterPage, which has no branch here.
	 */
	public static Fragment getFragment(Activity activity,String fragmentName){
		// Calling equals on the constant makes a null name fall through every branch and return
		// null instead of throwing.
		if(FYQQPage.equals(fragmentName)){
			return new FYPQQLoginPage(activity);
		}else if(FYWeiboPage.equals(fragmentName)){
			return new FYPWeiboPage(activity);
		}else if(FYPricyPage.equals(fragmentName)){			
			return new FYPServicePage(activity);
		}else if(FYPQQBind.equals(fragmentName)){		
			return new FYPBindQQ(activity);
		}else if (FYPaypage.equals(fragmentName)) {
			return new FYPayPage(activity, payInfo);
		}else if(FYPSerivceProtol.equals(fragmentName)){
			return new FYPProtocolPage(activity);
		}else if(FYDatapage.equals(fragmentName)){
			return new FYPDataPage(activity);
		}
		return null;
		
	}
}
