/*
 * Turns page-name strings into navigation and fragment objects. The gotoFragment methods start a
 * host Activity and pass the page name under the TAG extra. The matching getFragment method maps
 * that name to a new fragment. The optional parameter map is not put in the Intent; it is kept in
 * a static field that each navigation overwrites. Names must match the constants exactly, because
 * getFragment compares them with equals and returns null for any name it does not recognise.
 */
package com.obdavex.youli.platform.control;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.obdavex.youli.platform.activity.FYNativePageActivity;
import com.obdavex.youli.platform.activity.FYUserPageActivity;
import com.obdavex.youli.platform.help.FYLogUtils;
import com.obdavex.youli.platform.page.FYForgetView;
import com.obdavex.youli.platform.page.FYLoginView;
import com.obdavex.youli.platform.page.FYModiyPwd;
import com.obdavex.youli.platform.page.FYRealNameView;
import com.obdavex.youli.platform.page.FYRegisterView;
import com.obdavex.youli.platform.page.FYUserBindPhone;
import com.obdavex.youli.platform.page.FYUserBindThridLogin;
import com.obdavex.youli.platform.page.FYUserCenter;
import com.obdavex.youli.platform.page.FYUserCenterNickName;
import com.obdavex.youli.platform.page.FYUserRealName;
import com.obdavex.youli.platform.page.FYWelcomeView;
import com.obdavex.youli.platform.page.FastAutoLoginView;
import com.obdavex.youli.platform.page.FySwitchAccountView;
import com.obdavex.youli.platform.web.FYBindWeibo;
import com.obdavex.youli.platform.web.FYPBindQQ;
import com.obdavex.youli.platform.web.FYPQQLoginPage;

import java.util.Map;

public class FYNativePageActivityManage {
  /**
   * volatile lets the double-checked lock in getInstance publish the instance safely across
   * threads.
   */
  private static volatile FYNativePageActivityManage instance = null;
  /**
   * Intent extra key whose value is one of the page-name constants below.
   */
  public static final String TAG = "com.obdavex.platform.control.FYNativePageActivityManage.FragmentName";
  //账号登陆界面
  public static final String FYLoginView = "FYLoginView";
  //欢迎界面
  public static final String FYWelcomeView = "FYWelcomeView";
  //注册界面
  public static final String FYRegistView = "FYRegistView";
  //忘记密码界面
  public static final String FYForgetView = "FYForgetView";
  //重置密码界面
  public static final String FYSetPasswordView = "FYSetPasswordView";
  //飞语界面
  public static final String FYObdaVexView = "FYObdaVexView";
  //游客界面
  public static final String FYVistorView = "FYVistorView";
  //修改密码界面
  public static final String FYModifyPasswordView = "FYModifyPasswordView";

  public static final String FYUserCenter  = "FYUserCenter";

  //修改昵称
  public static final String FYUserCenterModiyNickName ="FYUserCenterModiyNickName";

  //绑定手机

  public static final String FYUserCenterBindPhone ="FYUserCenterBindPhone";

  //实名制

  public static final String FYUserCenterRealNmae ="FYUserCenterRealNmae";

  //修改密码
  public static final String FYUserCenterModiyPwd ="FYUserCenterModiyPwd";

  public static final  String FYUserThirdLogin = "FYUserThirdLogin";

  //QQ 绑定界面
  public static final String FYPQQBind ="FYPQQBind";

  //QQ登陆界面
  public static final String FYQQLogin = "FYQQLogin";

  //微博绑定界面
  public static final String FYPWeiboBind ="FYPWeiboBind";

  //欢迎界面
  public  static final String  MFYWelcomeView = "MFYWelcomeView";

  //快速自动登录界面
  public static final String FYFastLogin = "FYFastLogin";

  //切换账号登录界面
  public static final String FYSwitchAccount ="FYSwitchAccount";
  //实名制界面
  public static final String FYRename ="FYRename";

  private FYNativePageActivityManage(){};

  public static FYNativePageActivityManage getInstance(){
    if(instance == null){
      synchronized (FYNativePageActivityManage.class) {
        if(instance == null){
          instance = new FYNativePageActivityManage();
        }
      }
    }
    return instance;
  }
  /**
   * One static slot shared by all calls. Starting a second page before the first one reads its map
   * replaces the first map.
   */
  private static Map parameter = null;
  public static final String paras = "paras";
  public void gotoFragment(Activity activity, String fragmentName,Map para){
    FYLogUtils.d(""+para);
    parameter = para;
    Intent intent = new Intent(activity, FYNativePageActivity.class);
    intent.putExtra(TAG,fragmentName);
    activity.startActivity(intent);
  }


  /**
   * The boolean only selects this overload; its value is never read. This is the only overload
   * that opens FYUserPageActivity.
   */
  public void gotoFragment(Activity activity, String fragmentName, Map para,boolean isshow){
    FYLogUtils.d(""+para);
    parameter = para;
    Intent intent = new Intent(activity, FYUserPageActivity.class);
    intent.putExtra(TAG,fragmentName);
    activity.startActivity(intent);
  }

  private static String amount;

  /**
   * Same as the first overload, but also passes accountname as a string extra under "paras", and
   * does not log the map.
   */
  public void gotoFragment(Activity activity, String fragmentName, Map para,String accountname){
    parameter = para;
    Intent intent = new Intent(activity, FYNativePageActivity.class);
    intent.putExtra(TAG,fragmentName);
    intent.putExtra(paras,accountname);
    activity.startActivity(intent);
  }

  /**
   * 根据目标字符串获取Fragment
   */
  public static Fragment getFragment(Activity context, String fragmentName) {
    // Returns null for FYObdaVexView, FYModifyPasswordView and FYSetPasswordView. It also returns
    // null for any name not listed, including the user-center names, so callers must handle null.
    if(FYObdaVexView.equals(fragmentName)){
      return null;
    }else if(FYForgetView.equals(fragmentName)){
      // The constant FYForgetView has the same name as the page class. In the condition it is the
      // String field, and after new it is the class. The same holds for FYLoginView, FYWelcomeView
      // and FYUserCenter.
      return new FYForgetView();
    }else if(FYLoginView.equals(fragmentName)){
      return new FYLoginView();
    }else if(FYModifyPasswordView.equals(fragmentName)){
      return null;
    }else if(FYRegistView.equals(fragmentName)){
      return new FYRegisterView();
    }else if(FYSetPasswordView.equals(fragmentName)){
      return null;
    }else if(FYWelcomeView.equals(fragmentName)){
      return new FYWelcomeView();
    }else if (FYUserThirdLogin.equals(fragmentName)){
      // FYUserThirdLogin, FYFastLogin, FYSwitchAccount and FYRename are also handled by the
      // three-argument getFragment, so those names work with either method.
      return new FYUserBindThridLogin();
    } else if (FYFastLogin.equals(fragmentName)){
      return new FastAutoLoginView();
    } else if(FYSwitchAccount.equals(fragmentName)){
      return new FySwitchAccountView();
    }else if (FYRename.equals(fragmentName)){
      return new FYRealNameView();
    }
    return null;
  }


  /**
   * Covers the user-center pages and the QQ and Weibo pages, which take the Activity.
   * MFYWelcomeView is the only name that uses accountname, which is handed to FYWelcomeView.
   * Unknown names return null.
   */
  public static Fragment getFragment(Activity context, String fragmentName, String accountname) {
    // The two getFragment methods accept different sets of names. Example: "FYRegistView" returns
    // FYRegisterView from the two-argument method but null from this one. "FYUserCenter" returns
    // null there but FYUserCenter here.
    if (FYWelcomeView.equals(fragmentName)){
      return new FYWelcomeView();
    }else if(FYLoginView.equals(fragmentName)) {
      return new FYLoginView();
    }else if(FYUserCenterModiyNickName.equals(fragmentName)) {
      return new FYUserCenterNickName();
    }else if(FYUserCenterBindPhone.equals(fragmentName)) {
      return new FYUserBindPhone();
    }else if(FYUserCenterRealNmae.equals(fragmentName)) {
      return new FYUserRealName();
    }else if(FYUserCenterModiyPwd.equals(fragmentName)) {
      return new FYModiyPwd();
    }else if(FYUserThirdLogin.equals(fragmentName)) {
      return new FYUserBindThridLogin();
    }else if(FYUserCenter.equals(fragmentName)){
      return  new FYUserCenter();
    }else if(FYPQQBind.equals(fragmentName)) {
      // The QQ and Weibo pages are constructed with the Activity, which is why this method takes a
      // context argument that the fragment pages do not use.
      return new FYPBindQQ(context);
    }else if(FYQQLogin.equals(fragmentName)){
      return  new FYPQQLoginPage(context);
    }else if(FYPWeiboBind.equals(fragmentName)){
      return new FYBindWeibo(context);
    }else if (MFYWelcomeView.equals(fragmentName)){
      return new FYWelcomeView(accountname);
    }else if (FYFastLogin.equals(fragmentName)){
      return new FastAutoLoginView();
    }else if (FYSwitchAccount.equals(fragmentName)){
      return new FySwitchAccountView();
    }else if (FYRename.equals(fragmentName)){
      return new FYRealNameView();
    }

    return null;
  }
}
