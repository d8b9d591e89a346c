/*
 * Base fragment for embedded login pages that turns a login result map into the shared FYUserData
 * record and stores it both as the current user and for fast login. From the login count and the
 * toolbar config it then either finishes the host activity with a success callback or opens the
 * real-name verification page. loginSuceess and loginFailure both end by setting the static
 * backButtonEnableFlag. Visitors reach verification through switchFragment, which keeps a back
 * stack entry, and non-visitors through switchRealFragment, which does not; both work in the
 * fragmentlayout container.
 */
package com.obdavex.youli.platform.page;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.obdavex.youli.platform.application.FYAppliction;
import com.obdavex.youli.platform.config.FYConfig;
import com.obdavex.youli.platform.control.FYListenerHolder;
import com.obdavex.youli.platform.control.FYToolBarConfigHolder;
import com.obdavex.youli.platform.help.FYLogUtils;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.help.FYUserDataStorage;
import com.obdavex.youli.platform.model.FYUserData;
import com.obdavex.youli.platform.model.FYUserInfo;
import com.obdavex.youli.platform.view.widget.FYHelloBar;
import com.obdavex.youli.platform.view.widget.FYToast;

import java.util.Map;

/**
 * 
 * 内嵌View/界面的基类
 * 
 */
public class FYBaseView extends Fragment{
	private Activity activity;
	private Context context;
	/**
	 * This static field belongs to this class and is separate from the flag of the same name in
	 * FYBaseAutoLoginView; it is set true once a login result has been processed.
	 */
	public static boolean backButtonEnableFlag = false;
	public Context getContexts(){
		// Returns the application context until onAttach has recorded an activity.
		return (activity==null)?FYAppliction.getInstance():context; 
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Logs the request and result codes under the FYSDK tag after the default handling, and
		// acts on no result here.
		Log.d("FYSDK", "-->onActivityResult1 "+requestCode+" resultCode="+resultCode);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The attached host is kept in both fields; the FYConfig calls below read this field.
		this.activity = getActivity();
		context = this.activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}	
	/**
	 * 登录成功
	 */
	public void loginSuceess(Map<String, String> data) {
		// The account must be non-null and at least two characters, because the prefix checks
		// slice its first two characters.
		String userStr= data.get("account");
		// 保存用户中心信息
		FYUserData userData = FYUserData.getInstence();
		userData.setUuid(data.get("uuid"));
		 // Accounts beginning with qq, dw or wb keep the nickname as their displayed account; an
		 // account starting with dw stores the nickname, while any other prefix keeps the account
		 // itself.
		 if( userStr.substring(0, 2).equals("qq") || userStr.subSequence(0, 2).equals("dw")){
			 userData.setAccount(data.get("nickname"));
		 }else if (userStr.substring(0, 2).equals("wb")){
			 userData.setAccount(data.get("nickname"));
		 }else{
			 userData.setAccount(data.get("account"));
		 }
		userData.setUsername(data.get("username"));
		userData.setNickname(data.get("nickname"));
		userData.setTime(FYPlatformUtils.getSystemTime());
		userData.setToken(data.get("token"));
		userData.setSessionid(data.get("sessionid"));
		// Missing isvisitor, realname or logincount entries become the string null, which matches
		// no branch below and makes parseInt fail for the count.
		userData.setIsvisitor(String.valueOf(data.get("isvisitor")));
		userData.setIsRealName(String.valueOf(data.get("realname")));
		userData.setLogincount(String.valueOf(data.get("logincount")));
		// Saved both as the current user and as the fast-login user before any branch runs.
		FYUserDataStorage.saveUser(getActivity(), userData);
		FYUserDataStorage.saveFastLoginUser(getActivity(), userData);
		//用户信息
		FYUserInfo  userInfo= new FYUserInfo();
		userInfo.setUuid(userData.getUuid());
		userInfo.setAccount(userData.getAccount());
		userInfo.setUsername(userData.getUsername());
		userInfo.setSessionid(userData.getSessionid());
		userInfo.setNickname(userData.getNickname());
		userInfo.setIsvistor(userData.getIsvisitor());
		userInfo.setRealname(userData.getIsRealName());
		// 登录次数未超过配置的实名次数时直接登录成功
		FYLogUtils.d(FYToolBarConfigHolder.getInstance().getLoginRealnameCount() + "" + Integer.parseInt(userData.getLogincount()));
		// The configured count is compared with the server login count. With a config of 3,
		// logincount 3 passes (3 >= 3) and logs in directly, while logincount 4 falls through to
		// the visitor and real-name checks.
		if(FYToolBarConfigHolder.getInstance().getLoginRealnameCount() >= Integer.parseInt(userData.getLogincount())){
			//落地页登陆成功的水滴
			if(getActivity()!=null){
				FYHelloBar.show(getActivity(), getActivity().getBaseContext(), userData.getNickname());
			}
			if(getActivity()!=null){
				// Finishing comes before the listener call, so the host is already closing when
				// loginSuccess runs.
				getActivity().finish();
			}
			FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
		}else if(FYToolBarConfigHolder.getInstance().getLoginRealnameCount()< Integer.parseInt(userData.getLogincount())){
			// 是否游客: 1 游客 0 非游客
			if(userInfo.getIsvistor().equals("1")){
				/**
				 * 游客强制
				 * 0 游客不需要 实名认证
				 * 1 游客要实名认证
				 */
				if(FYToolBarConfigHolder.getInstance().getVistorRealname()==0){
					//落地页登陆成功的水滴
					if(getActivity()!=null){
						// A visitor skips verification when the visitor real-name config is 0.
						FYHelloBar.show(getActivity(), getActivity().getBaseContext(), userData.getNickname());
					}
					/**
					 * 判断activity不为空
					 */
					if(getActivity()!=null){
						getActivity().finish();
					}
					FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
				}else if(FYToolBarConfigHolder.getInstance().getVistorRealname()==1){
					// 用户实名: 1 已实名 0 未实名
					if(userInfo.getRealname().equals("1")){
						//落地页登陆成功的水滴
						if(getActivity()!=null){
							// A visitor who is already verified gets the same finish-and-success
							// path.
							FYHelloBar.show(getActivity(), getActivity().getBaseContext(), userData.getNickname());
						}
						/**
						 * 判断activity不为空
						 */	
						if(getActivity()!=null){
							getActivity().finish();
						}
						FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
					}else if(userInfo.getRealname().equals("0")){
						/**
						 * 实名强制
						 *  1 强制实名
						 *  0 不强制
						 */
						if(FYToolBarConfigHolder.getInstance().getForcedRealname()==1){
							// Mandatory case: FYConfig's real-name flag is cleared, the listener
							// receives loginCancel instead of success, and the verification page
							// is pushed with a back stack entry while the host stays open.
							FYConfig.getInstance(activity).setIsRealName(false);
							//落地页登陆成功的水滴
							if(getActivity()!=null){
								FYHelloBar.show(getActivity(), getActivity().getBaseContext(), userData.getNickname());
							}
							FYListenerHolder.getInstence().getListener().loginCancel();
							switchFragment(new FYRealNameView());
						}else if(FYToolBarConfigHolder.getInstance().getForcedRealname()==0){
							//落地页登陆成功的水滴
							if(getActivity()!=null){
								FYHelloBar.show(getActivity(), getActivity().getBaseContext(), userData.getNickname());
							}
							switchFragment(new FYRealNameView());
							// Optional case: the verification page is committed first, and success
							// is still reported afterwards.
							FYListenerHolder.getInstence().getListener().loginSuccess(userInfo); 
						}
					}
				}
			}else if(userInfo.getIsvistor().equals("0")){
				// 用户实名: 1 已实名 0 未实名
				if(userInfo.getRealname().equals("1")){
					//落地页登陆成功的水滴
					if(getActivity()!=null){
						// Non-visitors are not subject to the visitor real-name config; only their
						// verified status decides.
						FYHelloBar.show(getActivity(), getActivity().getBaseContext(), userData.getNickname());
					}
					/**
					 * 判断activity不为空
					 */	
					if(getActivity()!=null){
						getActivity().finish();
					}
					FYListenerHolder.getInstence().getListener().loginSuccess(userInfo); 
				}else if(userInfo.getRealname().equals("0")){
					/**
					 * 实名强制
					 *  1 强制实名
					 *  0 不强制
					 */
					if(FYToolBarConfigHolder.getInstance().getForcedRealname()==1){
						//登录的时候是否开启实名
						FYConfig.getInstance(activity).setIsRealName(false);
						//落地页登陆成功的水滴
						if(getActivity()!=null){
							FYHelloBar.show(getActivity(), getActivity().getBaseContext(), userData.getNickname());
						}
						// The mandatory case for non-visitors cancels login like the visitor path,
						// but switchRealFragment leaves no back stack entry to return to.
						FYListenerHolder.getInstence().getListener().loginCancel();
						//fragment ---实名
						switchRealFragment(new FYRealNameView());
					}else if(FYToolBarConfigHolder.getInstance().getForcedRealname()==0){
						//落地页登陆成功的水滴
						if(getActivity()!=null){
							FYHelloBar.show(getActivity(), getActivity().getBaseContext(), userData.getNickname());
						}
						//fragment ---实名
						switchRealFragment(new FYRealNameView());
						// Success is reported even though the unverified user is shown the
						// verification page.
						FYListenerHolder.getInstence().getListener().loginSuccess(userInfo); 
					}
				}
			}
		}
		// Also reached when isvisitor, realname or a config value matches none of the listed
		// codes, and in that case no listener method runs.
		backButtonEnableFlag = true;
	}
	/**
	 * 登陆失败
	 */
	public void loginFailure(Map<String, String> result) {
		String desc = result.get("desc");
		// The desc entry is the only part of the result map shown to the user.
		FYToast.show(getActivity(), desc);
		// Unlike the success path, this path does not finish the host activity or switch pages.
		FYListenerHolder.getInstence().getListener().loginFailure();
		backButtonEnableFlag = true;
	}
	
	/**
	 * 返回按钮
	 */
		class fybackListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
		   // Pops the latest back stack entry of the host activity's fragment manager, reversing a
		   // switchFragment call.
		   getActivity().getFragmentManager().popBackStack();
		}
	}
	/**
	 * Replaces the fragmentlayout container with the given page and adds it to the back stack,
	 * with the container and the four animation resources resolved by name through FYReSourceUtil.
	 * commitAllowingStateLoss lets it run after the host saved state, but the change may not
	 * survive a restore.
	 */
	public void switchFragment(Fragment  fagment) {
		// 打开fragmentTransaction事务
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		// The custom animations are given in the order enter, exit, pop-enter and pop-exit.
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// 设置切换动画
		fragmentTransaction.setCustomAnimations
		(FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_in"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out"));
		// 替换当前的页面
		fragmentTransaction.replace(FYReSourceUtil.getId(getActivity(), "fragmentlayout"), fagment);
		// 添加到回退栈
		fragmentTransaction.addToBackStack(null);
		// 提交事务
		fragmentTransaction.commitAllowingStateLoss();
	}
		
		/**
		 * 设置背景图片透明度
		 * @param view
		 */
		public void setViewAlpha(View view) {
			// Alpha 250 on the 0 to 255 scale keeps the background nearly opaque; the view must
			// have a background drawable.
			view.getBackground().setAlpha(250);
		}
		
		/**
		 * Performs the same animated replace without addToBackStack, so Back does not return to
		 * the replaced page.
		 */
		public void switchRealFragment(Fragment  fagment){
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			fragmentTransaction.setCustomAnimations
			(FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"),
					FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"),
					FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_in"),
					FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out"));
			fragmentTransaction.replace(FYReSourceUtil.getId(getActivity(),"fragmentlayout"),fagment);
			fragmentTransaction.commitAllowingStateLoss();
		}
		
	
}
