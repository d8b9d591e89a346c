/*
 * Shows a user's bind state for QQ, Weibo and WeChat as three toggle switches and lets the user
 * bind or unbind each one. onCreateView hides the switches, shows a loading dialog and starts a
 * user/get_user request. That request's success handler stores the "0"/"1" bind flags in
 * FYUserCenterInfo and then calls initview, which reveals the switches and attaches click
 * listeners. A tap on a switch either starts a bind flow (a separate activity for QQ and Weibo, a
 * WeChat login for WeChat) or opens a confirm dialog whose OK button runs a user/unbind request.
 * Bind results come back as action strings in FYweixinControl and FYQqControl, which onResume
 * reads and then overwrites so that each result is handled once.
 */
package com.obdavex.youli.platform.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdavex.youli.platform.activity.FYQQBindEntryActivity;
import com.obdavex.youli.platform.activity.FYWeiboBindActivity;
import com.obdavex.youli.platform.control.FYBaseReq;
import com.obdavex.youli.platform.control.FYNativePageActivityManage;
import com.obdavex.youli.platform.control.FYQqControl;
import com.obdavex.youli.platform.control.FYToolBarConfigHolder;
import com.obdavex.youli.platform.control.FYweixinControl;
import com.obdavex.youli.platform.help.FYLogUtils;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.help.FYUserCenterInfo;
import com.obdavex.youli.platform.help.FyGetViewUtils;
import com.obdavex.youli.platform.model.FYUserData;
import com.obdavex.youli.platform.view.widget.FYLoginLoadingDialog;
import com.obdavex.youli.platform.view.widget.FYToast;
import com.zcw.togglebutton.ToggleButton;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FYUserBindThridLogin extends FYUserBaseCenter implements View.OnClickListener{

	/**
	 * Each switch mirrors one flag in FYUserCenterInfo, where "1" means bound and "0" means not
	 * bound. Taps reach onClick and are routed there by resource id.
	 */
	private ToggleButton sinabutton,wxbutton,qqbutton;

	private LinearLayout bthirdLeftBtn_layout;
	private Button bthirdRightBtn;
	private RelativeLayout account_personal_bthird_veriycode_layout,account_personal_btwx_information_layout;

	/**
	 * Sent as the from value of the QQ unbind request. The Weibo and WeChat unbind requests pass
	 * their own literal strings instead.
	 */
	private String unbind_qq = "qq";

	/**
	 * Written by the QQ tap and by each unbind dialog's OK button just before a request is
	 * executed. The unbind requests read it when they build their parameters, so the write has to
	 * come first.
	 */
	private String token;
	private View view;

	/**
	 * Created in onCreateView and shown while user data loads and while a WeChat login is in
	 * progress. onResume, onDestroyView and the load callbacks cancel it.
	 */
	private FYLoginLoadingDialog fyLoginLoadingDialog;
	private CharSequence TITLES = "正在努力加载中..";

	private FyUnBindQQDialog fyUnBindQQDialog;

	/**
	 * Runs when the user returns from a bind activity or a WeChat login. The two switches that
	 * onClick disabled are enabled again, and the loading dialog opened by the WeChat tap is
	 * closed. Each recognised action string is replaced with a different value once it is acted
	 * on, so the same result is not applied again on the next resume. isAdded keeps toggles and
	 * dialogs from being touched while the fragment is detached.
	 */
	@Override
	public void onResume() {
		super.onResume();
		wxbutton.setEnabled(true);
		qqbutton.setEnabled(true);
		if (fyLoginLoadingDialog.isShowing()) {
			fyLoginLoadingDialog.cancel();
		}
		if(FYweixinControl.getInstance().getAction().equals("BindSuccess")&&isAdded()){
			wxbutton.toggleOn();
			FYweixinControl.getInstance().setAction("BindSuccessOK");
		}
		if(FYweixinControl.getInstance().getAction().equals("onBind")&&isAdded()){
			// The onBind action, and qqonBind below, both lead to a dialog that offers to leave
			// for the welcome page.
			FyBindweixinDialogs fyBindweixinDialog = new FyBindweixinDialogs("param",FYUserBindThridLogin.this.getActivity());
			fyBindweixinDialog.show(getFragmentManager(), "param");
			FYweixinControl.getInstance().setAction("onBindok");
		}

		if(FYQqControl.getInstance().getQqaction().equals("qqBindSuccess") && isAdded()){
			qqbutton.toggleOn();
			FYQqControl.getInstance().setQqaction("qqBindSuccessOK");
		}

		// Weibo bind results also arrive through the QQ control's action string.
		if(FYQqControl.getInstance().getQqaction().equals("weiboBindSuccess") && isAdded()){
			sinabutton.toggleOn();
			FYQqControl.getInstance().setQqaction("weiboBindSuccessOK");
		}

		if(FYQqControl.getInstance().getQqaction().equals("qqonBind") && isAdded()){
			FyBindweixinDialogs fyBindweixinDialog = new FyBindweixinDialogs("param",FYUserBindThridLogin.this.getActivity());
			fyBindweixinDialog.show(getFragmentManager(), "param");
			FYQqControl.getInstance().setQqaction("onqqBindok");
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * The three switches start hidden and appear only after user data has loaded, so flags from an
	 * earlier load are never shown. The request runs asynchronously, so the view is returned
	 * before its result arrives.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fybindthirdlogin"), container,false);
		account_personal_btwx_information_layout = (RelativeLayout)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "account_personal_btwx_information_layout"));
		wxbutton = (ToggleButton)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "wxbutton"));
		qqbutton = (ToggleButton)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "qqbutton"));
		sinabutton =(ToggleButton)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "sinabutton"));
		bthirdLeftBtn_layout = (LinearLayout)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "bthirdLeftBtn_layout"));
		account_personal_bthird_veriycode_layout = (RelativeLayout)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "account_personal_bthird_veriycode_layout"));

		qqbutton.setVisibility(View.GONE);
		sinabutton.setVisibility(View.GONE);
		wxbutton.setVisibility(View.GONE);


		fyLoginLoadingDialog = new FYLoginLoadingDialog(getActivity(), TITLES);
		if (!fyLoginLoadingDialog.isShowing()) {
			fyLoginLoadingDialog.show();
		}
		usecenterBindReq usBindReq = new usecenterBindReq(getActivity());
		usBindReq.execute();
		return view;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Cancels the loading dialog so it does not outlive the view, for example when the user leaves
	 * while the load is still running.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (fyLoginLoadingDialog.isShowing()) {
			fyLoginLoadingDialog.cancel();
		}
	}

	// Shows the bind switches according to the loaded user data and the toolbar config
	public void initview(View view){
		// Called from the load success handler after the flags are stored. The WeChat row is shown
		// only when the weixin switch is 1 and the app is installed. With switch 0 the row is
		// hidden, and with any other value the toggle keeps the GONE state set in onCreateView.
		// For example, switch 1 with WeChat not installed hides both the row and its toggle.
		if(view!=null){


			if(FYToolBarConfigHolder.getInstance().getWeixinSwitch()==1){
				if(FYweixinControl.getInstance().IsWXIntalled(getActivity())){
					account_personal_btwx_information_layout.setVisibility(View.VISIBLE);
					wxbutton.setVisibility(View.VISIBLE);
				}else if(!FYweixinControl.getInstance().IsWXIntalled(getActivity())){
					account_personal_btwx_information_layout.setVisibility(View.GONE);
					wxbutton.setVisibility(View.GONE);
				}
			}else if(FYToolBarConfigHolder.getInstance().getWeixinSwitch()==0){
				account_personal_btwx_information_layout.setVisibility(View.GONE);
				wxbutton.setVisibility(View.GONE);
			}




			bthirdRightBtn = (Button)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "bthirdRightBtn"));

			// A flag other than "0" or "1" leaves the toggle in whatever state it already has.
			if(FYUserCenterInfo.getInstance().getQqData().equals("0")){
				qqbutton.toggleOff();
			}else if(FYUserCenterInfo.getInstance().getQqData().equals("1")){
				qqbutton.toggleOn();
			}





			if(FYUserCenterInfo.getInstance().getWeixin().equals("0")){
				wxbutton.toggleOff();
			}else if(FYUserCenterInfo.getInstance().getWeixin().equals("1")){
				wxbutton.toggleOn();
			}


			// When Weibo is disabled (0), the whole row is hidden. success has already made the
			// sina toggle visible, so any other value leaves it visible without setting its state.
			if(FYToolBarConfigHolder.getInstance().getWeiboEnable() ==1){
				if(FYUserCenterInfo.getInstance().getWeiboData().equals("0")){
					sinabutton.toggleOff();
				}else if(FYUserCenterInfo.getInstance().getWeiboData().equals("1")){
					sinabutton.toggleOn();
				}
			}else if(FYToolBarConfigHolder.getInstance().getWeiboEnable() ==0){
				account_personal_bthird_veriycode_layout.setVisibility(View.GONE);
				sinabutton.setVisibility(View.GONE);
			}




			// Listeners are attached only here, after the data has loaded, so onClick is never
			// reached before the load succeeds.
			bthirdLeftBtn_layout.setOnClickListener(this);
			qqbutton.setOnClickListener(this);
			sinabutton.setOnClickListener(this);
			wxbutton.setOnClickListener(this);

			bthirdRightBtn.setOnClickListener(this);


			fyUnBindQQDialog = new FyUnBindQQDialog();
		}

	}

	/**
	 * Each switch branches on its stored flag, not on how the toggle looks. A flag of "0" starts
	 * binding. A flag of "1" switches the toggle off before the confirm dialog opens, and the
	 * dialog's cancel button switches it back on. The QQ and WeChat switches are disabled on tap
	 * and enabled again in onResume, in an unbind callback, or on cancel.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == FYReSourceUtil.getId(getActivity(), "qqbutton")){
			qqbutton.setEnabled(false);

			token = FYUserData.getInstence().getToken();
			if(FYUserCenterInfo.getInstance().getQqData().equals("0")){

				Intent intent = new Intent(getActivity(), FYQQBindEntryActivity.class);
				getActivity().startActivity(intent);

			}else if(FYUserCenterInfo.getInstance().getQqData().equals("1")){
				qqbutton.toggleOff();
				FyUnBindQQDialog diaUnBindQQDialog = new FyUnBindQQDialog();
				diaUnBindQQDialog.show(getFragmentManager(), "");
			}

		}else if(id == FYReSourceUtil.getId(getActivity(), "sinabutton")){
			if(FYUserCenterInfo.getInstance().getWeiboData().equals("0")){
				Intent intent = new Intent(getActivity(), FYWeiboBindActivity.class);
				getActivity().startActivity(intent);
			}else if(FYUserCenterInfo.getInstance().getWeiboData().equals("1")){
				sinabutton.toggleOff();
				FyUnBindSinaDialog diaUnBindSinaDialog = new FyUnBindSinaDialog();
				diaUnBindSinaDialog.show(getFragmentManager(), "");
			}
		}else if(id == FYReSourceUtil.getId(getActivity(), "bthirdRightBtn")||id == FYReSourceUtil.getId(getActivity(), "bthirdLeftBtn_layout")){
			// Both back controls return to the previous entry of the fragment back stack.
			getFragmentManager().popBackStack();
		}else if(id == FYReSourceUtil.getId(getActivity(), "wxbutton")){
			wxbutton.setEnabled(false);
			if(FYUserCenterInfo.getInstance().getWeixin().equals("0")){
				// Without WeChat installed only a toast appears, and the switch stays disabled
				// until the next onResume.
				if(!FYweixinControl.getInstance().IsWXIntalled(getActivity())){
					FYToast.show(getActivity(), "请下载安装微信");
				}else{
					// The dialog stays up until onResume cancels it, once the WeChat login hands
					// control back to this screen.
					if (!fyLoginLoadingDialog.isShowing()) {
						fyLoginLoadingDialog.show();
					}
					// The bind outcome is reported back through FYweixinControl's action string,
					// which onResume reads.
					FYweixinControl.getInstance().WXLogin(getActivity(), "bind");
				}
			}else if(FYUserCenterInfo.getInstance().getWeixin().equals("1")){
				FyUnBindWeixinDialog fyUnBindWeixinDialog = new FyUnBindWeixinDialog();
				fyUnBindWeixinDialog.show(getFragmentManager(), "");
			}
		}
	}

	/**
	 * Replaces the content of userfragmentlayout with the target using slide animations. The
	 * transaction is added to the back stack so that popBackStack returns to this screen.
	 * commitAllowingStateLoss lets the commit go through even after the activity state has been
	 * saved.
	 */
	public void switchFragment(Fragment targetFragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.setCustomAnimations(FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"), FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"), FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_in"), FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out"));
		ft.replace(FYReSourceUtil.getId(getActivity(), "userfragmentlayout"), targetFragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	//************************************************************内部类********************************************************************
	class usecenterBindReq extends FYBaseReq{
		public usecenterBindReq(Context context) {
			super(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Map doInBackground(Void... params) {
			return super.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
		}

		/**
		 * Requests user/get_user with the current token appended to the base parameters.
		 */
		@Override
		protected String getAction() {
			return "user/get_user";
		}

		@Override
		protected String getParameterStr() {
			// Reads the token from FYUserData at build time rather than from the shared token
			// field.
			String token = FYUserData.getInstence().getToken();
			return super.getParameterStr()+"&token="+FYPlatformUtils.urlEncoding(token);
		}

		@Override
		protected void success(Map result) {
			super.success(result);
			// The data map must contain a phone entry. It is stored separately and removed before
			// the rest is wrapped in a JSONObject. The flags are read in the order qq, weibo,
			// weixin, and getString throws at the first missing key. For example, data without qq
			// leaves all three flags unchanged, and data without weixin updates only qq and weibo.
			Map maps = (Map) result.get("data");
			FYLogUtils.d(result.get("data").toString());
			String phone = (String)maps.get("phone");
			FYUserCenterInfo.getInstance().setPhone(phone);
			maps.remove("phone");

			JSONObject userJson = new JSONObject(maps);
			try {
				FYUserCenterInfo.getInstance().setQqData(userJson.getString("qq"));
				FYUserCenterInfo.getInstance().setWeiboData(userJson.getString("weibo"));
				FYUserCenterInfo.getInstance().setWeixin(userJson.getString("weixin"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The fragment may have lost its view or activity while the request ran. In that case
			// the flags are still stored but nothing on screen is changed.
			if(view!=null){
				if(getActivity() != null){
					if (fyLoginLoadingDialog.isShowing()) {
						fyLoginLoadingDialog.cancel();
					}
					qqbutton.setVisibility(View.VISIBLE);
					sinabutton.setVisibility(View.VISIBLE);
					initview(view);
				} 
			}

		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			// The toast is shown only while an activity is attached. The switches stay hidden,
			// because initview is never called.
			if (fyLoginLoadingDialog.isShowing()) {
				fyLoginLoadingDialog.cancel();
			}
			if(getActivity() != null){
				Toast.makeText(getActivity(), "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * Unbinds QQ with from=qq. The switch was already turned off and disabled before this request
	 * runs.
	 */
	class unbindQQWithResponse extends FYBaseReq{
		public unbindQQWithResponse(Context context) {
			super(context);
		}

		@Override
		protected Map doInBackground(Void... params) {
			return super.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
		}

		@Override
		protected String getAction() {
			return "user/unbind";
		}

		@Override
		protected String getParameterStr() {
			return super.getParameterStr()+"&token="+FYPlatformUtils.urlEncoding(token)+"&from="+unbind_qq;
		}

		@Override
		protected void success(Map result) {
			super.success(result);
			// Success and failure both enable the switch again and set the stored flag to match
			// the toggle.
			qqbutton.setEnabled(true);
			qqbutton.toggleOff();
			FYToast.show(getActivity(), "解绑成功");	
			FYUserCenterInfo.getInstance().setQqData("0");
		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			qqbutton.setEnabled(true);
			qqbutton.toggleOn();
			FYToast.show(getActivity(), (String)result.get("desc"));
			// On failure the toggle and flag are put back to bound, so the next tap offers to unbind again.
			FYUserCenterInfo.getInstance().setQqData("1");
		}
	}


	/**
	 * Declares only a constructor, so all of its request behaviour is whatever FYBaseReq provides.
	 * The WeChat unbind dialog uses unbindWXWithResponse instead.
	 */
	class unbindWeixinWithResponse extends FYBaseReq{

		public unbindWeixinWithResponse(Context context) {
			super(context);
		}
	}

	/**
	 * Unbinds WeChat with from=weixin. The token comes from the shared field that the dialog sets
	 * just before execute.
	 */
	class unbindWXWithResponse extends FYBaseReq{

		@Override
		protected Map doInBackground(Void... params) {
			return super.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
		}

		@Override
		protected String getAction() {
			return "user/unbind";
		}

		@Override
		protected String getParameterStr() {
			return super.getParameterStr()+"&token="+FYPlatformUtils.urlEncoding(token)+"&from="+"weixin";
		}

		@Override
		protected void success(Map result) {
			super.success(result);
			wxbutton.toggleOff();
			wxbutton.setEnabled(true);
			FYToast.show(getActivity(), "解绑成功");
			FYUserCenterInfo.getInstance().setWeixin("0");
		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			// The flag is left as it was. It was "1" when the unbind dialog opened, which matches
			// the toggle restored here.
			wxbutton.toggleOn();
			wxbutton.setEnabled(true);
			FYToast.show(getActivity(), "解绑失败");
		}

		public unbindWXWithResponse(Context context) {
			super(context);
		}
	}

	/**
	 * Unbinds Weibo with from=weibo. The Weibo switch is never disabled on tap, so neither
	 * callback enables it; both only bring the toggle and the flag back in line.
	 */
	class unbindWeiboWithResponse extends FYBaseReq{

		public unbindWeiboWithResponse(Context context) {
			super(context);
		}

		@Override
		protected Map doInBackground(Void... params) {
			return super.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
		}

		@Override
		protected String getAction() {
			return "user/unbind";
		}

		@Override
		protected String getParameterStr() {
			return super.getParameterStr()+"&token="+FYPlatformUtils.urlEncoding(token)+"&from="+"weibo";
		}

		@Override
		protected void success(Map result) {
			super.success(result);
			FYLogUtils.d("success");
			sinabutton.toggleOff();
			FYUserCenterInfo.getInstance().setWeiboData("0");
		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			FYLogUtils.d("failure");
			sinabutton.toggleOn();
			FYUserCenterInfo.getInstance().setWeiboData("1");
		}
	}

	/**
	 * Asks whether to leave for the login page when a bind result reports that the account is
	 * already bound.
	 */
	class FyBindweixinDialogs extends DialogFragment implements View.OnClickListener{

		private View view;
		private TextView fyweixinloadBarTitle1;
		private Button fyweixinloadok,fyweixinloadcancelok;

		/**
		 * Kept from the constructor so the delayed navigation still has an activity after the
		 * dialog has been dismissed and detached.
		 */
		private Activity activity;

		private String amount;

		@Override
		public void onDetach() {
			super.onDetach();
		}


		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// Reset the private child fragment manager so it is not reused after the view is gone
			try {
				Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentManager.setAccessible(true);
				childFragmentManager.set(this, null);
			} catch (NoSuchFieldException e) {
				// A missing field or denied access is rethrown unchecked, so destroying the view
				// fails with that exception.
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		public FyBindweixinDialogs(String amount, Activity activity) { 

			this.amount = amount;
			this.activity = activity;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {  

			view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fyweixinload"), container,false);
			fyweixinloadBarTitle1=(TextView)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyweixinloadBarTitle1"));
			fyweixinloadok=(Button)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyweixinloadok"));
			fyweixinloadcancelok=(Button)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyweixinloadcancelok"));
			String info="您的账号已被绑定是否跳转到登录界面，登录解绑,重新登录?";
			fyweixinloadBarTitle1.setText(info);
			fyweixinloadcancelok.setOnClickListener(this);
			fyweixinloadok.setOnClickListener(this);

			getDialog().setCanceledOnTouchOutside(false);  
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);  

			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  

			return view;  

		} 
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The host activity is finished first. Then, after 500 ms, the welcome page is opened
			// from the stored activity with a one-entry param map.
			if(id == FYReSourceUtil.getId(getActivity(), "fyweixinloadok")){
				Map<String, String> param = new HashMap<String, String>();
				param.put("param", "param");
				dismiss();
				getActivity().finish();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(activity != null){
							FYNativePageActivityManage.getInstance().gotoFragment(activity, "FYWelcomeView",param);
						}
					}
				}, 500);

			}else if(id == FYReSourceUtil.getId(getActivity(), "fyweixinloadcancelok")){
				dismiss();
			}
		}  

	}


	/**
	 * Confirms a QQ unbind. It is shown only after onClick has switched the QQ toggle off.
	 */
	class FyUnBindQQDialog extends DialogFragment implements View.OnClickListener{

		private View view;
		private Button fythirdlogincancelok,fythirdloginok;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {  


			view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "thirdlogindialog"), container,false);
			fythirdlogincancelok = (Button)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fythirdlogincancelok"));
			fythirdloginok = (Button)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fythirdloginok"));

			fythirdlogincancelok.setOnClickListener(this);
			fythirdloginok.setOnClickListener(this);
			getDialog().setCanceledOnTouchOutside(false);  
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);  

			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
			return view;  

		} 
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == FYReSourceUtil.getId(getActivity(), "fythirdloginok")){

				// The token is copied into the shared field before the request is created, because
				// the request reads it when building its parameters.
				token = FYUserData.getInstence().getToken();

				unbindQQWithResponse unQqWithResponse = new unbindQQWithResponse(getActivity());
				unQqWithResponse.execute();
				dismiss();
			}else if(id == FYReSourceUtil.getId(getActivity(), "fythirdlogincancelok")){
				dismiss();
				// This undoes the toggleOff done before the dialog was shown, because the account
				// is still bound, and enables the switch that was disabled when it was tapped.
				qqbutton.toggleOn();
				qqbutton.setEnabled(true);
			}
		}   
	}



	/**
	 * Confirms a Weibo unbind. Cancel restores the toggle but, unlike the QQ dialog, has no
	 * disabled state to undo.
	 */
	class FyUnBindSinaDialog extends DialogFragment implements View.OnClickListener{

		private View view;
		private Button weiboUnbindlogincancel,weiboUnbindloginok;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {  


			view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "weibo_dialog"), container,false);
			weiboUnbindlogincancel = (Button)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "weiboUnbindlogincancel"));
			weiboUnbindloginok = (Button)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "weiboUnbindloginok"));

			weiboUnbindlogincancel.setOnClickListener(this);
			weiboUnbindloginok.setOnClickListener(this);
			getDialog().setCanceledOnTouchOutside(false);  
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);  

			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
			return view;  

		} 
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == FYReSourceUtil.getId(getActivity(), "weiboUnbindloginok")){

				token = FYUserData.getInstence().getToken();

				unbindWeiboWithResponse unWeiboWithResponse = new unbindWeiboWithResponse(getActivity());
				unWeiboWithResponse.execute();
				dismiss();
			}else if(id == FYReSourceUtil.getId(getActivity(), "weiboUnbindlogincancel")){
				sinabutton.toggleOn();
				dismiss();
			}
		}   
	}

	/**
	 * Confirms a WeChat unbind. The request's callbacks enable the switch again, and cancel does
	 * so directly after restoring the toggle.
	 */
	class FyUnBindWeixinDialog extends DialogFragment implements View.OnClickListener{

		private View view;
		private Button fythirdweixincancelok,fythirdweixinok;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {  


			view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "weixindialog"), container,false);
			fythirdweixincancelok = (Button)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fythirdweixincancelok"));
			fythirdweixinok = (Button)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fythirdweixinok"));

			fythirdweixincancelok.setOnClickListener(this);
			fythirdweixinok.setOnClickListener(this);
			getDialog().setCanceledOnTouchOutside(false);  
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);  

			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
			return view;  

		} 
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == FYReSourceUtil.getId(getActivity(), "fythirdweixinok")){

				token = FYUserData.getInstence().getToken();

				unbindWXWithResponse unWithResponse = new unbindWXWithResponse(getActivity());
				unWithResponse.execute();
				dismiss();
			}else if(id == FYReSourceUtil.getId(getActivity(), "fythirdweixincancelok")){
				dismiss();
				wxbutton.toggleOn();
				wxbutton.setEnabled(true);
			}
		}   
	}


}
