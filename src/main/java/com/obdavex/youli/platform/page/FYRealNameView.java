/*
 * A fragment that shows a real-name verification form, collects a name and an identity number, and
 * posts them to "user/set_identity" through the inner realnameReq. The confirm click stores the
 * trimmed inputs and the URL-encoded token in fields, and getParameterStr reads those fields when
 * the request builds its parameters. success and failure then restore the button and close the
 * loading dialog, and success updates the shared user state and finishes the activity. The notice
 * text and the close behaviour depend on FYPlatform's real-name type and on the forced flags in
 * FYToolBarConfigHolder. Two dialog fragments show an explanation and an ok/cancel prompt, and the
 * prompt's cancel swaps in FYWelcomeView through switchFragment.
 */
package com.obdavex.youli.platform.page;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdavex.youli.platform.config.FYConfig;
import com.obdavex.youli.platform.control.FYBaseReq;
import com.obdavex.youli.platform.control.FYListenerHolder;
import com.obdavex.youli.platform.control.FYToolBarConfigHolder;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.help.FyGetViewUtils;
import com.obdavex.youli.platform.main.FYPlatform;
import com.obdavex.youli.platform.model.FYPayInfo;
import com.obdavex.youli.platform.model.FYUserData;
import com.obdavex.youli.platform.model.FYUserInfo;
import com.obdavex.youli.platform.view.widget.FYClearEditText;
import com.obdavex.youli.platform.view.widget.FYLoginLoadingDialog;
import com.obdavex.youli.platform.view.widget.FYToast;

import java.util.Map;

//实名主页面
public class FYRealNameView extends Fragment implements OnClickListener {
	private FYClearEditText realname_input,realnametext;
	private Button fyRealButton;
	private ImageView fyRealNameBack;
	/**
	 * Filled on each confirm click, and read later by realnameReq when the request string is
	 * built.
	 */
	private String identity,name,token;
	private TextView fangchenmiyanzhen,realnameinfomationview;
	private View fyForeViews,fyRealNameBackViews;
	private CharSequence TITLES = "正在努力加载中..";
	private FYLoginLoadingDialog fyLoading;
	private FYUserInfo userInfo;
	/**
	 * Set only by the one-argument constructor; an instance made by the no-argument constructor
	 * keeps it null.
	 */
	FYPayInfo payinfo = null;
	private forcerealnameDialog forcDialog;
	public FYRealNameView(FYPayInfo payinfo){
		this.payinfo = payinfo;
	}
	/**
	 * The framework re-creates fragments through a public no-argument constructor, so this one
	 * must stay.
	 */
	public FYRealNameView(){
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		     // The layout is looked up by name at run time, and an alpha of 240 out of 255 leaves
		     // the background slightly see-through.
		     View view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(),"fyprealname"), container, false);
		     view.getBackground().setAlpha(240);
		     initView(view);
		     userInfo = new FYUserInfo();
		     // The view must hold focus for its key listener to receive the Back key, and the
		     // focusable flags keep that possible in touch mode.
		     view.requestFocus();
		     view.setFocusableInTouchMode(true);
		     view.setFocusable(true);
		     view.setOnKeyListener(new OnKeyListener() {
			      @Override  
			      public boolean onKey(View v, int keyCode, KeyEvent event) {  
			          // A Back key-down reports loginCancel and returns true, so the activity's
			          // default Back handling does not run. Key-ups and other keys return false
			          // and pass on.
			          if (event.getAction() == KeyEvent.ACTION_DOWN) {  
			            if (keyCode == KeyEvent.KEYCODE_BACK) {
			            	FYListenerHolder.getInstence().getListener().loginCancel();
			              return true;  
			            }else{
			              return false;  
			            }  
			          }  
			          return false;  
			      }  
			  }); 
		    return view;
	}
	/**
	 * Resolves every widget by resource name, builds the loading dialog and the force dialog,
	 * chooses the notice text and routes all clicks to onClick.
	 */
	private void initView(View view){
		 fyRealNameBack = (ImageView)FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fyRealNameBack"));
		 fyRealNameBackViews = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fyRealNameBackViews"));
		 realname_input =(FYClearEditText)FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "realname_input"));
		 realnametext =(FYClearEditText)FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "realnametext"));
		 fangchenmiyanzhen =(TextView)FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fangchenmiyanzhen"));
		 fyRealButton =(Button)FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fyRealButton"));
		 realnameinfomationview =(TextView)FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "realnameinfomationview"));
		 fyForeViews = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fyForeViews"));
		 fyLoading = new FYLoginLoadingDialog(getActivity(),TITLES);
		 forcDialog = new forcerealnameDialog();
		 // With type "login" and forced flag 1, the text says the game cannot be entered without
		 // verification. With type "pay" and pay flag 1, it says top-ups are blocked. Any other
		 // flag value gives a general reminder, and any other type keeps the layout's own text.
		 if(FYPlatform.getInstance().getRealNameType().equals("login")){
			 if(FYToolBarConfigHolder.getInstance().getForcedRealname() ==1){
				 realnameinfomationview.setText("根据《网络游戏管理暂行办法》,未进行实名认证无法进入游戏");
			 }else{
				 realnameinfomationview.setText("根据《网络游戏管理暂行办法》,请尽快进行实名认证");
			 }
		 }else if(FYPlatform.getInstance().getRealNameType().equals("pay")){
			 if(FYToolBarConfigHolder.getInstance().getPayRealname() == 1){
				 realnameinfomationview.setText("根据《网络游戏管理暂行办法》,未进行实名认证无法进行游戏充值");
			 }else{
				 realnameinfomationview.setText("根据《网络游戏管理暂行办法》,请尽快进行实名认证");
			 }
		 }
		 // The five clickable views share this fragment's onClick, which tells them apart by
		 // comparing resource ids.
		 fyRealNameBack.setOnClickListener(this);
		 fangchenmiyanzhen.setOnClickListener(this);
		 fyRealButton.setOnClickListener(this);
		 fyRealNameBackViews.setOnClickListener(this);
		 fyForeViews.setOnClickListener(this);
		 
		     view.requestFocus();
		     view.setFocusableInTouchMode(true);
		     view.setFocusable(true);
		     view.setOnKeyListener(new OnKeyListener() {
			      @Override  
			      public boolean onKey(View v, int keyCode, KeyEvent event) {  
			          if (event.getAction() == KeyEvent.ACTION_DOWN) {  
			            if (keyCode == KeyEvent.KEYCODE_BACK) {
			            	FYListenerHolder.getInstence().getListener().loginCancel();
			            }
			          }  
			          return false;  
			      }  
			  });  
	}
	@Override
	public void onPause() {
		super.onPause();
		// The loading dialog is cancelled on pause so it does not stay on screen over whatever
		// comes next.
		if(fyLoading.isShowing()){
			fyLoading.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// Ids are resolved by name on each click and compared with the clicked view's id.
		int viewId = v.getId();
		// The three back or close views all report loginCancel first. A forced flag of 1 then
		// keeps the activity open, 0 finishes it, and any other value does nothing more.
		if(viewId==FYReSourceUtil.getId(getActivity(), "fyRealNameBack")||viewId==FYReSourceUtil.getId(getActivity(), "fyRealNameBackViews")||viewId==FYReSourceUtil.getId(getActivity(), "fyForeViews")){
			FYListenerHolder.getInstence().getListener().loginCancel();
			if(FYToolBarConfigHolder.getInstance().getForcedRealname() ==1){
				
			}else if(FYToolBarConfigHolder.getInstance().getForcedRealname() == 0){
				getActivity().finish();
			}
			
		}else if(viewId==FYReSourceUtil.getId(getActivity(), "fangchenmiyanzhen")){
			// The explanation dialog is shown with an empty tag.
			realnameDialog reDialog = new realnameDialog();
			reDialog.show(getFragmentManager(), "");
		}else if(viewId ==FYReSourceUtil.getId(getActivity(), "fyRealButton")){
			// Inputs are trimmed before being stored. The token is URL-encoded here, while name
			// and identity are encoded later in getParameterStr.
			name = realname_input.getText().toString().trim();
			identity = realnametext.getText().toString().trim();
			token = FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken());
			// Showing the dialog only when hidden avoids a second show on a dialog that is already
			// visible.
			if(!fyLoading.isShowing()){
				fyLoading.show();
			}
			realnameReq rlnreq = new realnameReq(getActivity());
			rlnreq.execute();
			// The button stays disabled and grey until success or failure re-enables it, which
			// keeps a second request from starting while one is pending.
			fyRealButton.setEnabled(false);
			fyRealButton.setText("确认中...");
			fyRealButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_gray_button"));
		}
	}
	/***
	 * 跳转界面
	 * */
	public void switchFragment(android.app.Fragment fragment) {
		// Replaces the content of the "fragmentlayout" container. The four animations are enter,
		// exit, pop-enter and pop-exit, in that order.
		android.app.FragmentTransaction ft = getFragmentManager()
				.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.setCustomAnimations(FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"), FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"), FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_in"), FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out"));
		ft.replace(FYReSourceUtil.getId(getActivity(), "fragmentlayout"), fragment);
		// Adding to the back stack lets Back pop the new fragment and show this one again.
		ft.addToBackStack(null);
		// Allows the commit even after the activity has saved its state, at the cost of the change
		// being lost if that state is later restored.
		ft.commitAllowingStateLoss();
	}
	//实名网络请求
	class realnameReq extends FYBaseReq{

		public realnameReq(Context context) {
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
			return "user/set_identity";
		}
		@Override
		protected String getParameterStr() {
			String parameterStr = super.getParameterStr();
			// Appended to the base parameters from FYBaseReq, using name, identity and token
			// captured when the confirm button was clicked; name and identity are URL-encoded here.
			parameterStr +="&name="+FYPlatformUtils.urlEncoding(name)+"&identity="+FYPlatformUtils.urlEncoding(identity)+"&token="+token;
			return parameterStr;
		}
		@Override
		protected void success(Map result) {
			// The response can arrive after the fragment is detached. In that case getActivity
			// would be null, so the handler returns early.
			super.success(result);
			if(!isAdded()){
				return;
			}
			if(fyLoading.isShowing()){
				fyLoading.cancel();
			}
			// With forced flag 1, a FYUserInfo is built from the FYUserData singleton, reported
			// through loginSuccess, and the verified state is also saved in FYConfig. Otherwise
			// only FYUserData is marked. Both branches restore the button, show a toast and finish
			// the activity.
			if(FYToolBarConfigHolder.getInstance().getForcedRealname() == 1){
				FYUserInfo userInfo = new FYUserInfo();
				userInfo.setUuid(FYUserData.getInstence().getUuid());
				userInfo.setAccount(FYUserData.getInstence().getAccount());
				userInfo.setUsername(FYUserData.getInstence().getUsername());
				userInfo.setSessionid(FYUserData.getInstence().getSessionid());
				userInfo.setNickname(FYUserData.getInstence().getNickname());
				userInfo.setIsvistor(FYUserData.getInstence().getIsvisitor());
				// The verification just succeeded, so loginSuccess reports the user as verified.
				userInfo.setRealname("1");
				FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
				fyRealButton.setEnabled(true);
				fyRealButton.setText("确认");
				FYUserData.getInstence().setIsRealName("1");
				FYConfig.getInstance(getActivity()).setIsRealName(true);
				fyRealButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
				FYToast.show(getActivity(), "实名制认证成功");
				getActivity().finish();
			}else{
				
				fyRealButton.setEnabled(true);
				fyRealButton.setText("确认");
				FYUserData.getInstence().setIsRealName("1");
				fyRealButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
				FYToast.show(getActivity(), "实名制认证成功");
				getActivity().finish();
			}
		}
		@Override
		protected void failure(Map result) {
			// The button returns to its enabled "确认" state, and the toast shows the result map's
			// "desc" entry.
			super.failure(result);
			if(!isAdded()){
				return;
			}
			if(fyLoading.isShowing()){
				fyLoading.cancel();
			}
			if(getActivity() !=null){
				fyRealButton.setEnabled(true);
				fyRealButton.setText("确认");
				fyRealButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
				FYToast.show(getActivity(), (String)result.get("desc"));
			}
		}
		
	}
	//防沉迷说明
	public static class realnameDialog extends DialogFragment implements OnClickListener{
		private Button fangchengmiclose;
		private Button forcecancelok;
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View dialogView = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fangchengmidialog"), container, false);
			dialogView.getBackground().setAlpha(240);
			fangchengmiclose =(Button)FyGetViewUtils.findViewId(dialogView, FYReSourceUtil.getId(getActivity(), "fangchengmiclose"));
			// The dialog does not close on an outside tap, has no title bar, and uses a
			// transparent window so the inflated layout's own background shows.
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			fangchengmiclose.setOnClickListener(this);
			return dialogView;
		}

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if(viewId== FYReSourceUtil.getId(getActivity(), "fangchengmiclose")){
				dismiss();
			}
		}
	}
	//强制实名制
	class forcerealnameDialog extends DialogFragment implements OnClickListener{
		private Button forceok;
		private Button forcecancelok;
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View dialogView = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fyrealnamedialog"), container, false);
			dialogView.getBackground().setAlpha(240);
			forceok =(Button)FyGetViewUtils.findViewId(dialogView, FYReSourceUtil.getId(getActivity(), "forceok"));
			forcecancelok =(Button)FyGetViewUtils.findViewId(dialogView, FYReSourceUtil.getId(getActivity(), "forcecancelok"));
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			forceok.setOnClickListener(this);
			forcecancelok.setOnClickListener(this);
			return dialogView;
		}

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			// Both buttons dismiss the dialog. Only cancel then replaces the container's content
			// with FYWelcomeView.
			if(viewId ==FYReSourceUtil.getId(getActivity(), "forceok")){
				dismiss();
			}else if(viewId == FYReSourceUtil.getId(getActivity(), "forcecancelok")){
				dismiss();
				// The transaction uses the enclosing fragment's FragmentManager and adds to the
				// back stack, so Back returns to the verification page.
				switchFragment(new FYWelcomeView());
			}
		}
	}
	
}
