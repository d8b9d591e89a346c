/*
 * Adds login completion to the web base page. loadMethod runs the base actions, then on
 * "loginSuccess" copies the bridge map into the shared FYUserData singleton, persists it as the
 * current and fast-login user, and builds an FYUserInfo for the host listener. The login count and
 * real-name status then decide whether to finish the activities, report success or cancel, and
 * whether to open the "FYRename" page after a delay.
 */
package com.obdavex.youli.platform.web;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Handler;

import com.obdavex.youli.platform.config.FYConfig;
import com.obdavex.youli.platform.control.FYActivityHolder;
import com.obdavex.youli.platform.control.FYListenerHolder;
import com.obdavex.youli.platform.control.FYNativePageActivityManage;
import com.obdavex.youli.platform.control.FYToolBarConfigHolder;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.help.FYUserDataStorage;
import com.obdavex.youli.platform.model.FYUserData;
import com.obdavex.youli.platform.model.FYUserInfo;
import com.obdavex.youli.platform.view.widget.FYHelloBar;

import java.util.Map;

import org.json.JSONObject;

public class FYWebLoginBase extends FYWebBasePage {

	public FYWebLoginBase(Context context) {
		super(context);
	}

	@Override
	public void loadMethod(String method, Map parameter) {
		super.loadMethod(method, parameter);
		if ("loginSuccess".equals(method)) {
			loginSuccess(parameter);
		}

	}

	/**
	 * The map keys read here are the fields the page sends with loginSuccess.
	 */
	private void loginSuccess(Map<String, String> parameter) {
		new JSONObject(parameter);
		FYUserData userData = FYUserData.getInstence();
		userData.setUuid(parameter.get("userId"));
		userData.setUsername(parameter.get("username"));
		userData.setNickname(parameter.get("nickname"));
		userData.setTime(FYPlatformUtils.getSystemTime());
		userData.setToken(parameter.get("token"));
		userData.setSessionid(parameter.get("sessionid"));
		String userStr=parameter.get("account");
		// String.valueOf turns a missing key into the string "null" rather than null for these
		// three fields.
		userData.setIsvisitor(String.valueOf(parameter.get("isvisitor")));
		userData.setIsRealName(String.valueOf(parameter.get("realname")));
		userData.setLogincount(String.valueOf(parameter.get("logincount")));
		// Chooses what to store as the account. "qq12345" has a known prefix and a numeric rest,
		// so the account is kept. "wbAlice" has a non-numeric rest, so the nickname is stored. An
		// account with any other prefix is kept as it is.
		if(userStr.substring(0,2).equals("qq") || userStr.substring(0,2).equals("wb") || userStr.substring(0,2).equals("dw")){
			if(isNumeric(userStr.substring(2))){
				userData.setAccount(parameter.get("account"));
			}else{
				userData.setAccount(parameter.get("nickname"));
			}
		}else{
			userData.setAccount(parameter.get("account"));
		}
		//数据持久化
		FYUserDataStorage.saveUser(getActivity(), userData);
		FYUserDataStorage.saveFastLoginUser(getActivity(), userData);
		FYUserInfo userInfo = new FYUserInfo();
		userInfo.setUuid(userData.getUuid());
		userInfo.setUsername(userData.getUsername());
		userInfo.setSessionid(userData.getSessionid());
		userInfo.setNickname(userData.getNickname());
		userInfo.setIsvistor(userData.getIsvisitor());
		userInfo.setRealname(userData.getIsRealName());
		// logincount is parsed with Integer.parseInt, so it must be a decimal integer string. With
		// a configured count of 3, a logincount of "2" succeeds here without any real-name check,
		// while "5" goes to the real-name branch below.
		if(FYToolBarConfigHolder.getInstance().getLoginRealnameCount()>=Integer.parseInt(userData.getLogincount())){
			if (getActivity()!=null) {
				FYHelloBar.show(getActivity(), getActivity().getBaseContext(), userData.getNickname());
			}
			if (getActivity()!=null) {
				getActivity().finish();
			}
			// Finishes the activity held by FYActivityHolder as well as this fragment's own
			// activity before reporting success.
			FYActivityHolder.getInstance().getActivity().finish();
			FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
		}else if(FYToolBarConfigHolder.getInstance().getLoginRealnameCount()<Integer.parseInt(userData.getLogincount())){
			// Only "1" and "0" are handled; any other realname value, including "null", takes
			// neither branch and the method ends without finishing or notifying.
			if(userInfo.getRealname().equals("1")){
				if (getActivity()!=null) {
					FYHelloBar.show(getActivity(), getActivity().getBaseContext(), userData.getNickname());
				}
				if (getActivity()!=null) {
					getActivity().finish();
				}
				FYActivityHolder.getInstance().getActivity().finish();
				FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
			}else if(userInfo.getRealname().equals("0")){
				// Forced value 1 marks the config as not real-named and reports loginCancel; value
				// 0 reports loginSuccess. Both schedule the FYRename page after 800 ms, and any
				// other value does nothing.
				if(FYToolBarConfigHolder.getInstance().getForcedRealname()==1){
					FYConfig.getInstance(getActivity()).setIsRealName(false);
					if (getActivity()!=null) {
						FYHelloBar.show(getActivity(), getActivity().getBaseContext(), userData.getNickname());
					}
					FYConfig.getInstance(getActivity()).setIsRealName(false);
					FYListenerHolder.getInstence().getListener().loginCancel();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Checked when the delayed task runs, because the activities are
							// finished right after it is scheduled; if the fragment has no
							// activity by then, the rename page is not opened.
							if (getActivity()!=null) {
								// 跳转到公共的fragment
								FYNativePageActivityManage.getInstance().gotoFragment(getActivity(),
										"FYRename", null);
							}
						}
					}, 800);
					FYActivityHolder.getInstance().getActivity().finish();
					getActivity().finish();
				}else if(FYToolBarConfigHolder.getInstance().getForcedRealname()==0){
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (getActivity()!=null) {
								// 跳转到公共的fragment
								FYNativePageActivityManage.getInstance().gotoFragment(getActivity(),
										"FYRename", null);
							}
						}
					}, 800);
					if (getActivity()!=null) {
						FYHelloBar.show(getActivity(), getActivity().getBaseContext(), userData.getNickname());
					}
					FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
					FYActivityHolder.getInstance().getActivity().finish();
					getActivity().finish();
				}
			}
		}
		
		
	}
	
	/**
	 * True only for a non-blank string made entirely of digits. "123" passes, while "", "12a" and
	 * " 12" fail, because the trim applies only to the blank check.
	 */
	private static final boolean isNumeric(String s) {  
        if (s != null && !"".equals(s.trim())) {
			return s.matches("^[0-9]*$");  
		}
        else {
			return false;  
		}
    }

	/**
	 * Like switchWebFragment, but it also sets the open transition and commits allowing state
	 * loss, so it does not throw after the activity's state is saved.
	 */
	public void switchFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.setCustomAnimations(
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_in"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out"));
		ft.replace(FYReSourceUtil.getId(getActivity(), "fyUserWeb"), fragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}
}
