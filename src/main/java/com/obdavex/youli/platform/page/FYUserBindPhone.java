/*
 * Binds a phone number to the signed-in account through a fragment page where the user enters a
 * phone number, requests a verification code, and then submits that code with a password. Three
 * text watchers keep the submit button enabled only while phone, code and password are all
 * non-empty, and any edit to the phone number resets the code button. Tapping the code button runs
 * verifyWithResponse. A success reply, or a failure with code 2, starts a bindPhoneTimer countdown
 * that keeps that button locked until it ends. Tapping submit runs bindingWithResponse with values
 * copied into this fragment's fields, and the page is popped when its success callback fires.
 */
package com.obdavex.youli.platform.page;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obdavex.youli.platform.control.FYBaseReq;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.help.FyGetViewUtils;
import com.obdavex.youli.platform.model.FYUserData;
import com.obdavex.youli.platform.view.widget.FYClearEditText;
import com.obdavex.youli.platform.view.widget.FYLoginLoadingDialog;
import com.obdavex.youli.platform.view.widget.FYToast;

import java.util.Map;

public class FYUserBindPhone extends FYUserBaseCenter implements View.OnClickListener {
    private View view;
    private LinearLayout bhtitleLeftBtn_layout;
    private Button bhRightBtn;
    private FYClearEditText bindphonetext;
    private FYClearEditText bindphonevercode;
    private Button account_bindphone;
    private Button getPwdvercode;
    /**
     * Sent unencoded as the operator parameter of the send_verify request, and never reassigned
     * here.
     */
    private String operator = "bind";
    /**
     * Null until the first code request that succeeds or fails with code 2. Each such reply
     * replaces it with a new countdown, and the phone watcher cancels whichever one is current.
     */
    private bindPhoneTimer verCodeTimer;
    /**
     * username, verify, token and pwd are copied from the inputs in onClick and read later by the
     * request classes' getParameterStr. They hold the values from the last click rather than the
     * live text.
     */
    private String username;
    private String verify;
    private String token;
    /**
     * Created in onCreateView, so onPause and the request callbacks rely on the view having been
     * built before they run.
     */
    private FYLoginLoadingDialog fyLoginLoadingDialog;
    /**
     * Message shown by the loading dialog while the bind request is pending.
     */
    private CharSequence TITLES = "正在努力加载中..";
    /**
     * Label put back on the code button when the phone watcher cancels a running countdown.
     */
    private String VerCodeString = "获取验证码";
    private FYClearEditText bindphonepwds;
    private String pwd;
    /**
     * Cancels a visible loading dialog when the page pauses. The bind request itself keeps going,
     * and its callbacks close the dialog only if it is still showing.
     */
    public void onPause() {
        super.onPause();
        if (fyLoginLoadingDialog.isShowing()) {
            fyLoginLoadingDialog.cancel();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Layout and widget ids are resolved by name at runtime through FYReSourceUtil, so
        // renaming a resource breaks the lookup without any compile error.
        view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fy_bindphone"), container, false);
        fyLoginLoadingDialog = new FYLoginLoadingDialog(getActivity(), TITLES);
        initview(view);
        return view;
    }

    /**
     * These lifecycle overrides, through onDestroyView, only delegate to the superclass and add no
     * behavior.
     */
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
     * Binds the widgets and wires their listeners. It must run after the view is inflated and the
     * dialog is built, because the watchers and the click handler touch those fields.
     */
    public void initview(View view) {
        bhtitleLeftBtn_layout = (LinearLayout) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "bhtitleLeftBtn_layout"));
        bhRightBtn = (Button) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "bhRightBtn"));
        bindphonetext = (FYClearEditText) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "bindphonetext"));
        bindphonevercode = (FYClearEditText) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "bindphonevercode"));
        account_bindphone = (Button) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "account_bindphone"));
        getPwdvercode = (Button) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "getPwdvercode"));
        bindphonepwds = (FYClearEditText) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "bindphonepwds"));

        bindphonetext.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Resources res = getActivity().getResources();
                // Any change to the phone number cancels a running countdown and restores the
                // label, so a code can be requested again for the new number. An empty number also
                // disables both the code button and the submit button.
                if (s.length() == 0) {
                    //获取验证码停止倒计时
                    if (verCodeTimer != null) {
                        verCodeTimer.cancel();
                        getPwdvercode.setText(VerCodeString);
                    }
                    getPwdvercode.setEnabled(false);
                    getPwdvercode.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));
                    getPwdvercode.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_graybutton_ver"));
                    account_bindphone.setEnabled(false);
                    account_bindphone.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyGrayColor")));
                    account_bindphone.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fywhitebutton"));
                } else {
                    //获取验证码停止倒计时
                    if (verCodeTimer != null) {
                        verCodeTimer.cancel();
                        getPwdvercode.setText(VerCodeString);
                    }
                    getPwdvercode.setEnabled(true);
                    getPwdvercode.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));
                    getPwdvercode.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyverbutton"));
                    // Submit is enabled only when the code and password fields are also filled.
                    // The other two watchers run the same three-field check, so the button state
                    // is right whichever field was edited last.
                    if (bindphonevercode.getText().length() == 0 || bindphonepwds.getText().length() == 0) {
                        bindphonevercode.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyBlackColor")));
                        account_bindphone.setEnabled(false);
                        account_bindphone.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyGrayColor")));
                        account_bindphone.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fywhitebutton"));
                    } else {
                        bindphonevercode.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyBlackColor")));
                        account_bindphone.setEnabled(true);
                        account_bindphone.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));
                        account_bindphone.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
                    }
                }
            }
        });
        bindphonevercode.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same three-field rule as the phone watcher, seen from the code field. isAdded
                // keeps it from touching resources once the fragment has left its activity.
                if (s.length() == 0 || bindphonetext.getText().length() == 0 || bindphonepwds.getText().length() == 0) {
                    if (isAdded()) {
                        Resources res = getActivity().getResources();
                        account_bindphone.setEnabled(false);
                        account_bindphone.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyGrayColor")));
                        account_bindphone.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fywhitebutton"));
                    }
                } else {
                    if (isAdded()) {
                        Resources res = getActivity().getResources();
                        account_bindphone.setEnabled(true);
                        account_bindphone.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));
                        account_bindphone.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
                    }
                }
            }
        });
        bindphonepwds.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the code watcher for the password field, checking phone and code as
                // the other two.
                if (s.length() == 0 || bindphonetext.getText().length() == 0 || bindphonevercode.getText().length() == 0) {
                    if (isAdded()) {
                        Resources res = getActivity().getResources();
                        account_bindphone.setEnabled(false);
                        account_bindphone.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyGrayColor")));
                        account_bindphone.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fywhitebutton"));
                    }
                } else {
                    if (isAdded()) {
                        Resources res = getActivity().getResources();
                        account_bindphone.setEnabled(true);
                        account_bindphone.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));
                        account_bindphone.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
                    }
                }
            }
        });
        // All four clickable views share onClick, which tells them apart by resolved id.
        bhRightBtn.setOnClickListener(this);
        getPwdvercode.setOnClickListener(this);
        account_bindphone.setOnClickListener(this);
        bhtitleLeftBtn_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the title's right button and its left layout close the page by popping the fragment
        // back stack.
        if (id == FYReSourceUtil.getId(getActivity(), "bhRightBtn") || id == FYReSourceUtil.getId(getActivity(), "bhtitleLeftBtn_layout")) {
            getFragmentManager().popBackStack();
        } else if (id == FYReSourceUtil.getId(getActivity(), "account_bindphone")) {
            Resources res = getActivity().getResources();
            // Inputs are trimmed before use, so leading or trailing spaces never reach the
            // request. The token comes from the shared FYUserData instance.
            verify = bindphonevercode.getText().toString().trim();
            username = bindphonetext.getText().toString().trim();
            pwd = bindphonepwds.getText().toString().trim();

            token = FYUserData.getInstence().getToken();
            // The submit button is greyed out and disabled before the request starts, so a second
            // tap cannot send another bind while one is pending. The success and failure callbacks
            // re-enable it.
            account_bindphone.setEnabled(false);
            account_bindphone.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyGrayColor")));
            account_bindphone.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fywhitebutton"));
            if (!fyLoginLoadingDialog.isShowing())
                fyLoginLoadingDialog.show();
            bindingWithResponse bindRequest = new bindingWithResponse(getActivity());
            bindRequest.execute();

        } else if (id == FYReSourceUtil.getId(getActivity(), "getPwdvercode")) {
            // Only the phone number is used by the code request. verify is copied too, but
            // verifyWithResponse does not send it.
            verify = bindphonevercode.getText().toString().trim();
            username = bindphonetext.getText().toString().trim();
            Resources res = getActivity().getResources();
            verifyWithResponse verifyRequest = new verifyWithResponse(getActivity());
            verifyRequest.execute();
            // The button stays disabled with a fetching label until the reply either starts a
            // countdown or, on any other failure, restores it.
            getPwdvercode.setEnabled(false);
            getPwdvercode.setText("获取中...");
            getPwdvercode.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));
            getPwdvercode.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_graybutton_ver"));
        }
    }

    /**
     * 绑定手机号码
     */
    class bindingWithResponse extends FYBaseReq {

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
            // Action path that identifies the bind request to FYBaseReq.
            return "user/bind_mobile";
        }

        @Override
         protected String getParameterStr() {
            // The phone, code, token and password are all URL-encoded, as entered after trim.
            String paramStr = super.getParameterStr()
                    + "&moblie=" + FYPlatformUtils.urlEncoding(username)
                    + "&verify=" + FYPlatformUtils.urlEncoding(verify)
                    + "&token=" + FYPlatformUtils.urlEncoding(token) + "&password=" + FYPlatformUtils.urlEncoding(pwd);
            return paramStr;
        }

        @Override
         protected void success(Map result) {
            // On success the page is popped first, then the submit button is reset and a success
            // toast is shown. isAdded skips all of this if the fragment has already left its
            // activity.
            super.success(result);
            if (isAdded()) {
                if (fyLoginLoadingDialog.isShowing()) {
                    fyLoginLoadingDialog.cancel();
                }
                getFragmentManager().popBackStack();
                Resources res = getActivity().getResources();
                account_bindphone.setEnabled(true);
                account_bindphone.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));
                account_bindphone.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
                FYToast.show(getActivity(), "绑定成功");
            }
        }

        @Override
         protected void failure(Map result) {
            // On failure the page stays open with its inputs kept. The submit button is re-enabled
            // for another try, and the toast shows the server's desc text.
            super.failure(result);
            if (isAdded()) {
                if (fyLoginLoadingDialog.isShowing()) {
                    fyLoginLoadingDialog.cancel();
                }
                Resources res = getActivity().getResources();
                account_bindphone.setEnabled(true);
                account_bindphone.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));
                account_bindphone.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
                FYToast.show(getActivity(), (String) result.get("desc"));
            }

        }

        public bindingWithResponse(Context context) {
            super(context);
        }
    }

    /**
     * 发送验证码
     *
     */
    class verifyWithResponse extends FYBaseReq {
        public verifyWithResponse(Context context) {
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
            // Action path that identifies the code-sending request to FYBaseReq.
            return "user/send_verify";
        }

        @Override
        protected String getParameterStr() {
            // Sends the trimmed phone number under the key username, followed by the fixed
            // operator value.
            String parameterStr = super.getParameterStr()
                    + "&username=" + FYPlatformUtils.urlEncoding(username)
                    + "&operator=" + operator;
            return parameterStr;
        }

        @Override
        protected void success(Map result) {
            super.success(result);
            if (isAdded()) {
                // A successful send starts a countdown of 119000 ms that ticks every 1000 ms,
                // keeping the code button disabled for just under two minutes.
                verCodeTimer = new bindPhoneTimer(119000, 1000);//开启获取验证码倒计时
                verCodeTimer.start();
            }
        }

        @Override
        protected void failure(Map result) {
            super.failure(result);
            // The code is parsed from its string form, so it is accepted whether it arrives as a
            // number or as a numeric string.
            Integer code = Integer.valueOf(result.get("code").toString());
            Log.d("FYPlatform","---code----"+code+"----");
            if (isAdded()) {
                Resources res = getActivity().getResources();
                // Code 2 carries a wait in seconds in desc, which is multiplied by 1000 into the
                // timer's milliseconds. For example, desc 45 starts a 45000 ms countdown instead
                // of the usual 119000 ms.
                if (code==2) {
                    Integer time = (Integer) result.get("desc");
                    verCodeTimer = new bindPhoneTimer(time * 1000, 1000);//开启获取验证码倒计时
                    verCodeTimer.start();
                } else {
                    // Any other code re-enables the button with its default label, colors and
                    // background, and shows the server's desc text as a toast.
                    if (isAdded()) {
                        getPwdvercode.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));
                        getPwdvercode.setEnabled(true);
                        getPwdvercode.setText("获取验证码");
                        getPwdvercode.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyverbutton"));
                        FYToast.show(getActivity(), (String) result.get("desc"));
                    }
                }
            }


        }
    }

    /**
     * Countdown that keeps the code button greyed out while it runs and re-enables it at the end.
     * Its callbacks check getActivity, so a timer still running after the fragment detaches leaves
     * the view alone.
     */
    class bindPhoneTimer extends CountDownTimer {
        public bindPhoneTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the clickable style. The label comes from the account_testgetcode string
            // resource, looked up through the button's own context rather than the activity.
            if (null != getActivity()) {
                getPwdvercode.setTextColor(Color.WHITE);
                getPwdvercode.setEnabled(true);//设置点击
                getPwdvercode.setBackgroundResource(FYReSourceUtil.getDrawableId(getPwdvercode.getContext(), "fyverbutton"));
                getPwdvercode.setText(FYReSourceUtil.getStringId(getPwdvercode.getContext(), "account_testgetcode"));
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick shows the whole seconds left, truncated by integer division, so 57400 ms
            // remaining displays as 重新发送(57).
            if (null != getActivity()) {
                getPwdvercode.setTextColor(Color.WHITE);
                getPwdvercode.setBackgroundResource(FYReSourceUtil.getDrawableId(getPwdvercode.getContext(), "fy_graybutton_ver"));
                getPwdvercode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            }
        }
    }
}
