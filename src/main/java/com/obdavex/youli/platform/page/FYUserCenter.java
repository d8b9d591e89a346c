/*
 * Shows the signed-in user's account center. On creation it shows a loading dialog and an error
 * view, then fetches user data from the server with an async request. On success the request masks
 * phone, name and identity and stores raw and masked values, the nickname and the binding flags in
 * the FYUserCenterInfo singleton. initview then fills the rows from that singleton and wires click
 * handling. onClick reads the same singleton and the toolbar config to open a sub-page through
 * switchFragment, or to show one of two static notice dialogs. Logout ends the platform session
 * and closes the activity.
 */
package com.obdavex.youli.platform.page;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdavex.youli.platform.control.FYBaseReq;
import com.obdavex.youli.platform.control.FYToolBarConfigHolder;
import com.obdavex.youli.platform.control.FYweixinControl;
import com.obdavex.youli.platform.help.FYLogUtils;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.help.FYUserCenterInfo;
import com.obdavex.youli.platform.help.FyGetViewUtils;
import com.obdavex.youli.platform.main.FYPlatform;
import com.obdavex.youli.platform.model.FYUserData;
import com.obdavex.youli.platform.view.widget.FYLoginLoadingDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every row and button that initview wires; sub-pages are
 * swapped into the container that switchFragment targets.
 */
public class FYUserCenter extends FYUserBaseCenter implements OnClickListener 
{
	private Button userRightBtn;
	private Button account_logout;
	private FYLoginLoadingDialog fyLoginLoadingDialog;
	/**
	 * Message shown by the loading dialog while the user request runs.
	 */
	private CharSequence TITLES = "正在努力加载中..";
	/**
	 * Created once in onCreateView and reused on each password-row click when no phone is on
	 * record.
	 */
	private pwdTishiDialog pwdDialog;
	private LinearLayout usertitleLeftBtn_layout;
	private RelativeLayout account_personal_usercenter_layout;
	private RelativeLayout account_msg_usercenter_layout;
	private RelativeLayout account_realname_usercenter_layout;
	private RelativeLayout account_mdpwd_usercenter_layout;
	private RelativeLayout account_bindphone_usercenter_layout;
	private TextView bindphonetextString;
	private TextView bindphoneText;
	private TextView realnameText;

	private TextView  nicknametext;
	private ScrollView usercenterlayout;
	private View view;
	private View viewlayout;
	private View neterrorview;
	private ImageView bindqqloginText;
	private ImageView bindweibologinText;
	private ImageView bindweixinloginText;
	private RelativeLayout account_bindthirdlogin_usercenter_layout;
	/**
	 * Recreated on every third-party-row click, so an earlier instance is never shown again.
	 */
	private showThirdLoginDialog shThirdLoginDialog;
	private TextView userinputText;
	private FYUserUpdatePhone fyupdatephone;

	@Override
	public void onClick(View v) {
		// Each branch compares against an ID looked up by name at runtime through FYReSourceUtil,
		// so the layout's ID names must match these strings exactly.
		int id  = v.getId();

		// Both the right button and the left title area close the whole activity rather than
		// popping a fragment.
		if(id == FYReSourceUtil.getId(getActivity(), "userRightBtn")){
			getActivity().finish();
		}else if(id == FYReSourceUtil.getId(getActivity(), "usertitleLeftBtn_layout")){
			getActivity().finish();
		}else if(id == FYReSourceUtil.getId(getActivity(), "account_personal_usercenter_layout")){
			switchFragment(new FYUserCenterNickName());
		}else if(id == FYReSourceUtil.getId(getActivity(), "account_msg_usercenter_layout")){
			switchFragment(new FYUserCenterMessage());
		}else if(id  == FYReSourceUtil.getId(getActivity(), "account_bindphone_usercenter_layout")){
			// An empty phone value opens the bind page. success stores "" there when the server
			// sent no phone. A masked value such as "1234***8901" opens the update page instead.
			if(!FYUserCenterInfo.getInstance().getPhone().equals("")){
				switchFragment(new FYUserUpdatePhone());
			}else{
				switchFragment(new FYUserBindPhone());
			}
		}else if(id == FYReSourceUtil.getId(getActivity(), "account_bindthirdlogin_usercenter_layout")){
			shThirdLoginDialog = new showThirdLoginDialog();
			// The bind page opens if at least one of QQ, Weibo or WeChat is enabled (flag 1); with
			// all three off, only the notice dialog appears.
			if(FYToolBarConfigHolder.getInstance().getQqEnable() == 1 ||
					FYToolBarConfigHolder.getInstance().getWeiboEnable() == 1 ||
					FYToolBarConfigHolder.getInstance().getWeixinEnable() == 1){
				switchFragment(new FYUserBindThridLogin());
			}else{
				shThirdLoginDialog.show(getFragmentManager(), "");
			}
		}else if(id == FYReSourceUtil.getId(getActivity(), "account_realname_usercenter_layout")){
			switchFragment(new FYUserRealName());
		}else if(id == FYReSourceUtil.getId(getActivity(), "account_mdpwd_usercenter_layout")){
			// Changing the password requires a phone on record; without one, the reused notice
			// dialog is shown and no page opens.
			if(FYUserCenterInfo.getInstance().getPhone().equals("")){
				FYLogUtils.d("nopwd");
				pwdDialog.show(getFragmentManager(), "");
			}else{
				switchFragment(new FYModiyPwd());
			}
		}else if(id == FYReSourceUtil.getId(getActivity(), "account_logout")){
			// Ends the session first, then disables the button so a second tap during finishing
			// cannot log out again, then closes the activity.
			FYPlatform.getInstance().fyLogout();
			account_logout.setEnabled(false);
			getActivity().finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The request itself keeps running; success and failure also check isShowing before
		// cancelling, so the dialog is not cancelled twice.
		if(fyLoginLoadingDialog.isShowing()){
			fyLoginLoadingDialog.cancel();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fy_userlayout"), container, false);

		usercenterlayout = (ScrollView) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), 
			"usercenterlayout"));
		// The content and inner layout stay hidden and the error view visible until success swaps
		// them; on failure the error view simply remains.
		usercenterlayout.setVisibility(View.GONE);
		
		viewlayout = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),
			"viewlayout"));
		viewlayout.setVisibility(View.GONE);
		
		neterrorview = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),
			"neterrorview"));
		neterrorview.setVisibility(View.VISIBLE);
		
		// The dialogs and the loading dialog must exist before the request starts, because its
		// callbacks and onClick use these fields.
		pwdDialog = new pwdTishiDialog();
		
		fyLoginLoadingDialog = new FYLoginLoadingDialog(getActivity(),TITLES);
		
		shThirdLoginDialog = new showThirdLoginDialog();
		//获取用户中心信息
		if( !fyLoginLoadingDialog.isShowing()){
			fyLoginLoadingDialog.show();
		}
		// The request runs asynchronously: the view is returned at once and filled in later by
		// success.
		usecenterReq usReq = new usecenterReq(getActivity());
		usReq.execute();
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
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * Fills the rows from the FYUserCenterInfo singleton and attaches the listeners. It is called
	 * only from success after the data is stored, so the rows get no click handling before data
	 * arrives. A null view returns without any change.
	 */
	private void initview(View view){
		
	
		if(view == null){
		
			return;
		}
		Resources res = getActivity().getResources();
		viewlayout.setVisibility(View.VISIBLE);
		bindphonetextString = (TextView) FyGetViewUtils.findViewId(view,  
				FYReSourceUtil.getId(getActivity(), "bindphonetextString"));
		usertitleLeftBtn_layout = (LinearLayout) FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), 
				"usertitleLeftBtn_layout"));

		bindweixinloginText = (ImageView) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),
				"bindweixinloginText"));
		userRightBtn = (Button) FyGetViewUtils.findViewId(view, 
				FYReSourceUtil.getId(getActivity(), "userRightBtn"));

		account_personal_usercenter_layout = (RelativeLayout) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),
				"account_personal_usercenter_layout"));
		account_msg_usercenter_layout = (RelativeLayout) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),
				"account_msg_usercenter_layout"));
		account_bindphone_usercenter_layout = (RelativeLayout) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),
				"account_bindphone_usercenter_layout"));
		account_bindthirdlogin_usercenter_layout = (RelativeLayout) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),
				"account_bindthirdlogin_usercenter_layout"));
		account_realname_usercenter_layout = (RelativeLayout) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),
				"account_realname_usercenter_layout"));
		account_mdpwd_usercenter_layout = (RelativeLayout) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),
				"account_mdpwd_usercenter_layout"));
		
		realnameText = (TextView) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),"realnameText"));

		bindphoneText = (TextView) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),"bindphoneText"));

		nicknametext = (TextView) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),"userinputText"));
		nicknametext.setText(FYUserCenterInfo.getInstance().getNickname());
		nicknametext.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyGrayColor")));
		bindweibologinText = (ImageView) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),"bindweibologinText"));
		bindqqloginText = (ImageView)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(),"bindqqloginText"));
		account_logout = (Button) FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(),
				"account_logout"));
		
		// The WeChat icon shows only when the toolbar switch is 1 and the WeChat app is installed;
		// any other switch value hides it.
		if (FYToolBarConfigHolder.getInstance().getWeixinSwitch() != 1) {
			bindweixinloginText.setVisibility(View.GONE);
		} else {
			if (FYweixinControl.getInstance().IsWXIntalled(getActivity())) {
				bindweixinloginText.setVisibility(View.VISIBLE);
			} else if (!FYweixinControl.getInstance().IsWXIntalled(getActivity())) {
				bindweixinloginText.setVisibility(View.GONE);
			}
		}
		if(FYUserCenterInfo.getInstance().getPhone().equals("")){
			bindphoneText.setText("未绑定");
		}else{
			bindphonetextString.setText("更换手机");
			bindphoneText.setText(FYUserCenterInfo.getInstance().getPhone());
			bindphoneText.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyGrayColor")));
			bindphonetextString.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWelComeGrayColor")));
		}
		// Realname status "0" or "1" sets the label; any other value leaves the layout's text and
		// color untouched.
		if( FYUserCenterInfo.getInstance().getRealname().equals("0")){
			realnameText.setText("未认证");
		}else if(FYUserCenterInfo.getInstance().getRealname().equals("1")){
			realnameText.setText("已认证");
			realnameText.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyGrayColor")));
		}
		//判断qq是否绑定
		if(FYUserCenterInfo.getInstance().getQqData().equals("0")){
			// Binding flag "0" shows the disabled icon and "1" the active one; other values keep
			// the layout default. Weibo and WeChat below follow the same rule.
			bindqqloginText.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "qqdisableicon"));
		} else if (FYUserCenterInfo.getInstance().getQqData().equals("1")) {
			bindqqloginText.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "qqbutton"));
		}
		//判断weibo是否绑定
		if(FYUserCenterInfo.getInstance().getWeiboData().equals("0")){
			bindweibologinText.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "weibodisableicon"));
		}else if(FYUserCenterInfo.getInstance().getWeiboData().equals("1")){
			bindweibologinText.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "weibobutton"));
		}
		//判断weixin是否绑定
		if(FYUserCenterInfo.getInstance().getWeixin().equals("0")){
			bindweixinloginText.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "weixindisableicon"));
		}else if(FYUserCenterInfo.getInstance().getWeixin().equals("1")){
			bindweixinloginText.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "weixinbutton"));
		}
		//Fragment 事件绑定，以及回退事件
		account_logout.setOnClickListener(this);
		// Listeners are attached only after every field above is looked up, so a click always
		// finds these rows' fields set.
		userRightBtn.setOnClickListener(this);
		account_personal_usercenter_layout.setOnClickListener(this);
		account_msg_usercenter_layout.setOnClickListener(this);
		account_bindphone_usercenter_layout.setOnClickListener(this);
		account_bindthirdlogin_usercenter_layout.setOnClickListener(this);
		account_realname_usercenter_layout.setOnClickListener(this);
		account_mdpwd_usercenter_layout.setOnClickListener(this);
		usertitleLeftBtn_layout.setOnClickListener(this);
	}
	/*按修改密码时弹出缺少手机号的对话框*/
	public static class pwdTishiDialog extends DialogFragment implements OnClickListener{
		/**
		 * Static, so it holds no reference to the outer fragment. Tapping outside does not close
		 * it; its OK button dismisses it.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			view = inflater.inflate(FYReSourceUtil
					.getLayoutId(getActivity(), "alterpwddialog"),container, false);
			pwdok = (Button) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "pwdok"));
			pwdok.setOnClickListener(this);
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow()
					.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			return view;
		}
		private Button pwdok;
		private View view;
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == FYReSourceUtil.getId(getActivity(), "pwdok")){
				dismiss();
			}
		}
	}
	/**
	 * Follows the same pattern as pwdTishiDialog with its own layout and OK button; onClick shows
	 * it when no third-party login is enabled.
	 */
	public static class showThirdLoginDialog extends DialogFragment implements OnClickListener{
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			view = inflater.inflate(FYReSourceUtil
					.getLayoutId(getActivity(), "showthirdialog"),container, false);
			showthirddialogBarok = (Button) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), 
					"showthirddialogBarok"));
			showthirddialogBarok.setOnClickListener(this);
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow()
					.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			return view;
		}
		private Button showthirddialogBarok;
		private View view;
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == FYReSourceUtil.getId(getActivity(), "showthirddialogBarok")){
				dismiss();
			}
		}
	}
	// 请求网络用户中心数据
	class usecenterReq extends FYBaseReq {
		/**
		 * Inner rather than static, so the callbacks reach the fragment's fields and isAdded;
		 * onCreateView builds and executes one per created view.
		 */
		public usecenterReq(Context context) {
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

		@Override
		protected String getAction() {
			// Action name passed to FYBaseReq for this request.
			return "user/get_user";
		}

		@Override
		protected String getParameterStr() {
			// Appends the URL-encoded session token to the base parameters, e.g. base "a=1"
			// becomes "a=1&token=" followed by the encoded token.
			String token = FYUserData.getInstence().getToken();
			StringBuffer buffer = new StringBuffer(super.getParameterStr());
			buffer.append("&token=").append(FYPlatformUtils.urlEncoding(token));
			return buffer.toString();
		}

		@Override
		protected void success(Map result) {
			super.success(result);
			JSONObject userJson;
			// Skips all work once the fragment is no longer attached, so nothing is stored and no
			// view is touched.
			if(isAdded()){
				Map maps = (Map) result.get("data");
				// 保存用户中心信息 以及手机号,以及身份证号等;	
				String Phone = (String) maps.get("phone");     
				String Name = (String) maps.get("name");
				String Idnity = (String) maps.get("identity");
				String phone = "";
				String userphone = "";
				String userName = "";
				String userIdnity = "";
				if(!Phone.equals("")){
					FYUserCenterInfo.getInstance().setPhonestring(Phone);
					// Keeps the first 4 characters and the part from index 7. For "12345678901"
					// that gives "1234" and "8901", so the masked value is "1234***8901". The
					// phone must have at least 7 characters.
					userphone = Phone.substring(0,Phone.length() - Phone.substring(4).length());
					phone = "***"+Phone.substring(7);
					phone = userphone+phone;
				}else{
					// The raw value goes to setPhonestring, or a placeholder when it is empty; the
					// masked or empty value goes to setPhone below.
					FYUserCenterInfo.getInstance().setPhonestring("nophone");
				}
				if(!Name.equals("")){
					FYUserCenterInfo.getInstance().setNameString(Name);
					// Keeps only the first character, so "Alice" becomes "A***". Identity below is
					// masked the same way.
					userName = Name.substring(0,Name.length()-Name.substring(1).length());
					userName = userName + "***";
				}else{
					FYUserCenterInfo.getInstance().setNameString("noname");
				}
				
				if(!Idnity.equals("")){
					FYUserCenterInfo.getInstance().setIdnityString(Idnity);
					userIdnity = Idnity.substring(0,Idnity.length()-Idnity.substring(1).length());
					userIdnity = userIdnity + "***";
				}else{
					FYUserCenterInfo.getInstance().setIdnityString("idenity");
				}
				FYUserCenterInfo.getInstance().setPhone(phone);	
				FYUserCenterInfo.getInstance().setName(userName);
				FYUserCenterInfo.getInstance().setIdnity(userIdnity);
				// Phone, name and identity are removed before the rest of the map becomes JSON, so
				// only the remaining fields are read from it.
				maps.remove("identity");
				maps.remove("phone");
				maps.remove("name");
				userJson = new JSONObject(maps); 
				try {
					// A missing key throws JSONException and skips every setter after it, leaving
					// those singleton values as they were.
					FYUserCenterInfo.getInstance().setNickname(userJson.getString("nickname"));
					FYUserCenterInfo.getInstance().setMsg(userJson.getString("msg"));
					FYUserCenterInfo.getInstance().setQqData(userJson.getString("qq"));
					FYUserCenterInfo.getInstance().setWeiboData(userJson.getString("weibo"));
					FYUserCenterInfo.getInstance().setRealname(userJson.getString("realname"));
					FYUserCenterInfo.getInstance().setWeixin(userJson.getString("weixin"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// initview and the visibility changes run only while the view exists and the
				// fragment is attached to an activity.
				if(view != null){
					if(getActivity() != null){
						initview(view);
						if(fyLoginLoadingDialog.isShowing()){
							fyLoginLoadingDialog.cancel();
						}
						neterrorview.setVisibility(View.GONE);
						usercenterlayout.setVisibility(View.VISIBLE);
					}
				}
				
			}
		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			// The loading dialog is cancelled even when the fragment is detached; the error view
			// and the toast appear only while attached.
			if(fyLoginLoadingDialog.isShowing()){
				fyLoginLoadingDialog.cancel();
			}
			if(isAdded()){
				neterrorview.setVisibility(View.VISIBLE);
				if(getActivity() != null){
					Toast.makeText(getActivity(),
							"网络异常,请稍后重试", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}
	/**
	 * Replaces the shared container's content with the given page and adds it to the back stack,
	 * so back returns here. The four animations are enter, exit, pop-enter and pop-exit.
	 */
	public void switchFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction(); 
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN); 

		ft.setCustomAnimations(

				FYReSourceUtil.getAnimId(getActivity(),"fy_push_left_in"),

				FYReSourceUtil.getAnimId(getActivity(),"fy_push_left_out"),

				FYReSourceUtil.getAnimId(getActivity(),"fy_push_right_in"),

				FYReSourceUtil.getAnimId(getActivity(),"fy_push_right_out")

				);
		ft.replace(FYReSourceUtil.getId(getActivity(), "userfragmentlayout"), fragment);
		ft.addToBackStack(null);
		// Lets the commit run after the activity has saved its state; the transaction may then be
		// lost when that state is restored.
		ft.commitAllowingStateLoss();
	}
}
