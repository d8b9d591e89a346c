/*
 * Shows the real-name verification page. A verified user, per FYUserCenterInfo, sees the stored
 * name and identity number masked and locked; an unverified one gets two text watchers that enable
 * submit only while both fields hold text. Submit greys the button, reads name, identity, token
 * and app id, shows the loading dialog and hands them to an identityWithResponse task, which posts
 * them off the main thread and maps the JSON reply. Success marks the user verified in FYUserData
 * and FYConfig, reports a rebuilt FYUserInfo to the listener and leaves the page; failure shows
 * the error and re-enables submit.
 */
package com.obdavex.youli.platform.page;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obdavex.youli.platform.config.FYConfig;
import com.obdavex.youli.platform.control.FYListenerHolder;
import com.obdavex.youli.platform.help.FYJsonUtil;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.help.FYUrlConnection;
import com.obdavex.youli.platform.help.FYUserCenterInfo;
import com.obdavex.youli.platform.help.FyGetViewUtils;
import com.obdavex.youli.platform.model.FYUserData;
import com.obdavex.youli.platform.model.FYUserInfo;
import com.obdavex.youli.platform.view.widget.FYClearEditText;
import com.obdavex.youli.platform.view.widget.FYLoginLoadingDialog;
import com.obdavex.youli.platform.view.widget.FYToast;
import com.obdavex.youli.platform.view.widget.FYToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户中心 实名认证
 */
public class FYUserRealName extends FYUserBaseCenter implements View.OnClickListener {
    private LinearLayout rntitleLeftBtn_layout;
    private Button rnRightBtn;
    private Button account_realname;
    private FYClearEditText realnametext;
    private FYClearEditText realnamecode;
    private String name;
    private String idenity;
    /**
     * name, idenity, LoginToken and appid hold the values read at the latest submit, and the task
     * receives them through its constructor.
     */
    private String LoginToken;
    private String appid;
    private String device_id;
    /**
     * Replaced by the stored identity number before any masking, so this initial value is never
     * displayed.
     */
    private String identityNum = "12345678901234567890";
    private FYToastUtil fyToast;
    private CharSequence TITLES = "正在努力加载中..";
    /**
     * Shared by onClick, onPause and the task's callbacks; it is created in onCreateView, so it
     * exists only after the view has been made.
     */
    private FYLoginLoadingDialog fyLoginLoadingDialog;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater
                .inflate(FYReSourceUtil.getLayoutId(getActivity(), "fy_usercenter_realname"), container,
                        false);
        fyToast = new FYToastUtil(getActivity());
        fyLoginLoadingDialog = new FYLoginLoadingDialog(getActivity(), TITLES);
        initview(view);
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

    public void initview(View view) {

        rntitleLeftBtn_layout = (LinearLayout) FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "rntitleLeftBtn_layout"));
        rnRightBtn = (Button) FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "rnRightBtn"));
        realnametext = (FYClearEditText) FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "realnametext"));
        realnamecode = (FYClearEditText) FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "realnamecode"));
        account_realname = (Button) FyGetViewUtils.findViewId(view,
                FYReSourceUtil.getId(getActivity(), "account_realname"));
        rnRightBtn.setOnClickListener(this);
        account_realname.setOnClickListener(this);
        rntitleLeftBtn_layout.setOnClickListener(this);
        // 如果为0，需要用户输入；如果为1，实名认证成功
        if (FYUserCenterInfo.getInstance().getRealname().equals("1")) {
            // Masks the name down to its first character, e.g. "abc" becomes "a**".
            realnametext.setText(plusXing(FYUserCenterInfo.getInstance()
                    .getNameString(), 1, 0));
            identityNum = FYUserCenterInfo.getInstance().getIdnityString();
            // The prefix expression equals substring(0, 5), so the display shows characters 0-4,
            // then "**", then characters 7-13, then "****". An 18-character number becomes 5 + 2 +
            // 7 + 4 = 18 characters, and the number needs at least 14 characters for substring(7,
            // 14).
            realnamecode.setText(identityNum.substring(0, identityNum.length()
                    - identityNum.substring(5).length())
                    + "**"
                    + identityNum.substring(7, 14)
                    + "****");
            // Verified users cannot edit either field, and the submit button is removed from the
            // layout rather than just disabled.
            realnamecode.setEnabled(false);
            realnametext.setEnabled(false);
            account_realname.setEnabled(false);
            account_realname.setVisibility(View.GONE);
        } else if (FYUserCenterInfo.getInstance().getRealname().equals("0")) {
            realnametext.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 两项都填写后才启用提交按钮
                    Resources res = getActivity().getResources();
                    if (s.length() == 0
                            || realnamecode.getText().length() == 0) {
                        account_realname.setEnabled(false);
                        account_realname.setTextColor(res
                                .getColor(FYReSourceUtil.getColorId(
                                        getActivity(), "fyGrayColor")));
                        account_realname.setBackgroundResource(FYReSourceUtil
                                .getDrawableId(getActivity(), "fywhitebutton"));
                    } else {
                        account_realname.setEnabled(true);
                        account_realname.setTextColor(res
                                .getColor(FYReSourceUtil.getColorId(
                                        getActivity(), "fyWhiteColor")));
                        account_realname.setBackgroundResource(FYReSourceUtil
                                .getDrawableId(getActivity(), "fyloginbutton"));
                    }
                }
            });
            // Mirrors the name watcher with the two fields swapped, so editing either field
            // re-checks that both are non-empty.
            realnamecode.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    Resources res = getActivity().getResources();
                    if (s.length() == 0 || realnametext.getText().length() == 0) {
                        account_realname.setEnabled(false);
                        account_realname.setTextColor(res
                                .getColor(FYReSourceUtil.getColorId(
                                        getActivity(), "fyGrayColor")));
                        account_realname.setBackgroundResource(FYReSourceUtil
                                .getDrawableId(getActivity(), "fywhitebutton"));
                    } else {
                        account_realname.setEnabled(true);
                        account_realname.setTextColor(res
                                .getColor(FYReSourceUtil.getColorId(
                                        getActivity(), "fyWhiteColor")));
                        account_realname.setBackgroundResource(FYReSourceUtil
                                .getDrawableId(getActivity(), "fyloginbutton"));
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == FYReSourceUtil.getId(getActivity(), "rnRightBtn")
                || viewId == FYReSourceUtil
                .getId(getActivity(), "rntitleLeftBtn_layout")) {
            getFragmentManager().popBackStack();
        } else if (viewId == FYReSourceUtil.getId(getActivity(), "account_realname")) {
            Resources res = getResources();
            // Disabled before the fields are read so a repeat tap cannot start a second request;
            // success and failure turn it back on.
            account_realname.setEnabled(false);
            account_realname
                    .setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyGrayColor")));
            account_realname.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(),
                    "fywhitebutton"));
            name = realnametext.getText().toString().trim();
            idenity = realnamecode.getText().toString().trim();
            LoginToken = FYUserData.getInstence().getToken();
            // Token comes from FYUserData and app id from FYConfig, both read at tap time.
            appid = FYConfig.getInstance(getActivity()).getAppId();
            if (!fyLoginLoadingDialog.isShowing()) {
                fyLoginLoadingDialog.show();
            }
            // The values are handed over through the constructor, so the task keeps what was read
            // at tap time even if the fields change afterwards.
            identityWithResponse idResponse = new identityWithResponse(appid,
                    name, idenity, LoginToken);
            idResponse.execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a visible loading dialog when the page pauses so it does not remain after the
        // page leaves the foreground.
        if (fyLoginLoadingDialog.isShowing()) {
            fyLoginLoadingDialog.cancel();
        }
    }

    /**
     * @param str      要处理的数据
     * @param frontLen 需要显示前几位数字
     * @param endLen   需要显示后几位数字
     * @return 处理完后的数据
     */
    private String plusXing(String str, int frontLen, int endLen) {
        // Builds the result from frontLen kept leading characters, one "*" per hidden character
        // and endLen kept trailing characters, e.g. "abcd" with 1 and 0 gives "a***". The string
        // needs at least frontLen + endLen characters for the substrings.
        int len = str.length() - frontLen - endLen;
        String xing = "";
        for (int i = 0; i < len; i++) {
            xing += "*";
        }
        return str.substring(0, frontLen) + xing
                + str.substring(str.length() - endLen);
    }

    /**
     * Plain AsyncTask that does its own posting: doInBackground runs the network call off the main
     * thread, and onPostExecute, on the main thread, routes the reply map to success or failure.
     */
    class identityWithResponse extends AsyncTask<Void, Void, Map> {
        String appIds = "";
        String name = "";
        String identity = "";
        String tokens = "";

        public identityWithResponse(String appId, String realName,
                                    String identity, String token) {
            super();
            this.appIds = appId;
            this.name = realName;
            this.identity = identity;
            this.tokens = token;
        }

        @Override
        protected void onPostExecute(Map result) {
            super.onPostExecute(result);
            // A null or empty reply becomes a synthetic failure with code "1" and a network-error
            // message, so failure has a desc to show.
            if (null != result && !result.isEmpty()) {
                // resp_code must be an Integer. A value of 0 means success; any other value copies
                // resp_code and resp_desc under the code and desc keys that failure reads.
                if ((Integer) result.get("resp_code") == 0) {
                    // 成功处理
                    success(result);
                } else {
                    // 失败处理
                    result.put("code", result.get("resp_code"));
                    result.put("desc", result.get("resp_desc"));
                    failure(result);
                }
                Log.i("FYPlatform", "---登陆请求返回的Map---" + result);
            } else {
                // 失败处理
                // 创建Map对象
                Map map = new HashMap();
                map.put("code", "1");
                map.put("desc", "网络异常，请重试");
                failure(map);
            }

        }

        @Override
        protected Map doInBackground(Void... params) {
            // Posts the form body to the gateway base address plus getAction and converts the JSON
            // text into a map, which is handed to onPostExecute.
            String action = "https://pass.sdk.example/gateway/"
                    + getAction();
            FYUrlConnection conn = new FYUrlConnection();
            String dataStr = conn.doPost(action, getParameterStr());
            HashMap map = (HashMap) FYJsonUtil.jsonStringToMap(dataStr);
            return map;
        }

        protected String getAction() {
            return "user/set_identity";
        }

        protected String getParameterStr() {
            // Form-encoded body: token, name and identity pass through urlEncoding, while app_id
            // and device_id are appended as returned.
            String parameterStr = "app_id="
                    + appIds
                    + "&token="
                    + FYPlatformUtils.urlEncoding(tokens)
                    + "&name="
                    + FYPlatformUtils.urlEncoding(name)
                    + "&identity="
                    + FYPlatformUtils.urlEncoding(identity)
                    + "&device_id="
                    + FYConfig.getInstance(getActivity()).getDeviceId();
            return parameterStr;
        }

        protected void success(Map result) {
            // Skips all view and state updates when the fragment is detached, since the reply may
            // arrive after the user has left the page.
            if (!isAdded()) {
                return;
            }
            FYToast.show(getActivity(), "绑定成功");
            if (fyLoginLoadingDialog.isShowing()) {
                fyLoginLoadingDialog.cancel();
            }
            FYUserInfo userInfo = new FYUserInfo();
            // Set before the snapshot below reads getIsRealName, so the FYUserInfo passed to
            // loginSuccess carries "1".
            FYUserData.getInstence().setIsRealName("1");
            userInfo.setUuid(FYUserData.getInstence().getUuid());
            userInfo.setAccount(FYUserData.getInstence().getAccount());
            userInfo.setUsername(FYUserData.getInstence().getUsername());
            userInfo.setSessionid(FYUserData.getInstence().getSessionid());
            userInfo.setNickname(FYUserData.getInstence().getNickname());
            userInfo.setIsvistor(FYUserData.getInstence().getIsvisitor());
            userInfo.setRealname(FYUserData.getInstence().getIsRealName());
            FYConfig.getInstance(getActivity()).setIsRealName(true);
            // Reports the rebuilt user info, copied field by field from FYUserData, through the
            // listener's loginSuccess callback.
            FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
            Resources res = getResources();
            account_realname.setEnabled(true);
            account_realname
                    .setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));
            account_realname.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(),
                    "fyloginbutton"));
            // Success closes the page, while failure leaves it open with the button re-enabled for
            // another try.
            getFragmentManager().popBackStack();
        }

        protected void failure(Map result) {
            if (!isAdded()) {
                return;
            }
            // Shows the desc from the reply, which is either the server's resp_desc or the
            // network-error text set in onPostExecute.
            FYToast.show(getActivity(), (String) result.get("desc"));
            if (fyLoginLoadingDialog.isShowing()) {
                fyLoginLoadingDialog.cancel();
            }
            Resources res = getResources();
            account_realname.setEnabled(true);
            account_realname
                    .setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));
            account_realname.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(),
                    "fyloginbutton"));
        }
    }
}
