/*
 * Drives a password-reset screen with three fields: a phone number, an SMS verification code and a
 * new password. The confirm button stays enabled only while all three fields are non-empty.
 * Tapping the code button sends a user/send-verify request; on success or on a wait-time reply it
 * starts FYCountTimer, which keeps that button disabled and shows the seconds left. Confirming
 * runs two requests in order: FyUpdatePwd posts the code to user/verify, and the token it returns
 * lets ModifyPwdReq post the new password to user/set-password and, on success, switch to a
 * welcome screen. The static username, verify and isback fields and the instance token and
 * password fields carry values from the click handlers into those requests.
 */
package com.obdavex.youli.platform.page;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavex.youli.platform.control.FYBaseReq;
import com.obdavex.youli.platform.control.FYListenerHolder;
import com.obdavex.youli.platform.help.FYLogUtils;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.help.FyGetViewUtils;
import com.obdavex.youli.platform.view.widget.FYClearEditText;
import com.obdavex.youli.platform.view.widget.FYLoginLoadingDialog;
import com.obdavex.youli.platform.view.widget.FYToast;

import java.util.Map;

public class FYForgetView extends FYBaseView implements View.OnClickListener {

    /**
     * 获取验证码
     */
    private Button getPwdverifycode;

    /**
     * 手机号输入框
     */
    private FYClearEditText forgetPwd_num_input;

    /**
     * Countdown for the code button. It is replaced on each successful send or wait-time reply,
     * and cancelled whenever the phone number field is edited.
     */
    private FYCountTimer fyCountTimer;

    /**
     * 密码输入框
     */
    private FYClearEditText forgetPwd_input;

    /**
     * 验证码输入框
     */
    private FYClearEditText verforgetPwd_num_input;

    /**
     * Static, so the values read from the inputs at click time are shared by every instance and
     * read later by the request classes when they build their parameters.
     */
    private static String username;
    private static String verify;
    /**
     * Sent as the operator parameter of both the send-verify and the verify requests.
     */
    private static String Operator = "forgot";
    /**
     * Set true on the confirm tap. It becomes false when either request in the reset chain reports
     * failure or when the second one succeeds, and the back-key listener returns it.
     */
    private static boolean isback = false;

    /**
     * 返回界面
     */
    private ImageView fyForgetPwdBack;
    /**
     * 确定修改按钮
     */
    private Button fyFPconfirmButton;


    /**
     * 显示、隐藏密码的按钮
     */
    private TextView forgetshowpwdycode;

    /**
     * Shown on the confirm tap. It is cancelled on pause, on a failure of either reset request, or
     * on success of the second one.
     */
    private FYLoginLoadingDialog fyLoginLoadingDialog;
    /**
     * Title text passed to the loading dialog when initview creates it.
     */
    private CharSequence TITLES = "正在努力加载中..";

    /**
     * 显示、隐藏密码的父布局
     */
    private RelativeLayout forgetshowpwdycodeview;
    /**
     * Flipped on each tap of the show/hide control. True means the last tap applied the password
     * mask; it starts false, so the first tap masks the field.
     */
    private Boolean isShowpwd = false;
    /**
     * 返回来打开此界面的父布局
     */
    private View fyForgetPwdBackViews;

    /**
     * Closes a loading dialog left open when the screen goes to the background. This relies on
     * initview having created the dialog during onCreateView.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (fyLoginLoadingDialog.isShowing()) {
            fyLoginLoadingDialog.cancel();
        }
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
     * Inflates the layout by resource name, wires the widgets, then installs a back-key listener
     * on the root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fyForgetPwd = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fypforgetview"), container, false);
        // Alpha 240 out of 255 leaves the background slightly see-through.
        fyForgetPwd.getBackground().setAlpha(240);

        initview(fyForgetPwd);

        // The root view has to be focusable and hold focus, or the key listener below would not
        // receive the back key.
        fyForgetPwd.setFocusableInTouchMode(true);
        fyForgetPwd.setFocusable(true);
        fyForgetPwd.requestFocus();
        fyForgetPwd.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {

                    // The registered listener is told of a cancel before the key is either
                    // consumed or passed on.
                    FYListenerHolder.getInstence().getListener()
                            .loginCancel();

                    // Returning isback consumes the back key only while a submitted password change
                    // is under way. loginCancel is still called first on every back press. isback is
                    // static, so its value is shared with any other instance of this view.
                    return isback;
                }
                return false;
            }
        });
        return fyForgetPwd;
    }

    /**
     * Finds each widget by its resource name through FYReSourceUtil and routes all clicks to
     * onClick. It also adds the three text watchers that keep the confirm button in step with the
     * fields.
     */
    private void initview(View fyForgetPwd) {
        fyLoginLoadingDialog = new FYLoginLoadingDialog(getActivity(), TITLES);

        forgetshowpwdycodeview = (RelativeLayout) FyGetViewUtils.findViewId(fyForgetPwd, FYReSourceUtil.getId(getActivity(), "forgetshowpwdycodeview"));
        fyForgetPwdBack = (ImageView) FyGetViewUtils.findViewId(fyForgetPwd, FYReSourceUtil.getId(getActivity(), "fyForgetPwdBack"));
        getPwdverifycode = (Button) FyGetViewUtils.findViewId(fyForgetPwd, FYReSourceUtil.getId(getActivity(), "getPwdverifycode"));
        //手机号输入框
        forgetPwd_num_input = (FYClearEditText) FyGetViewUtils.findViewId(fyForgetPwd, FYReSourceUtil.getId(getActivity(), "forgetPwd_num_input"));
        //验证码输入框
        verforgetPwd_num_input = (FYClearEditText) FyGetViewUtils.findViewId(fyForgetPwd, FYReSourceUtil.getId(getActivity(), "verforgetPwd_num_input"));
        //显示、隐藏密码的按钮
        forgetshowpwdycode = (TextView) FyGetViewUtils.findViewId(fyForgetPwd, FYReSourceUtil.getId(getActivity(), "forgetshowpwdycode"));
        fyFPconfirmButton = (Button) FyGetViewUtils.findViewId(fyForgetPwd, FYReSourceUtil.getId(getActivity(), "fyFPconfirmButton"));
        forgetPwd_input = (FYClearEditText) FyGetViewUtils.findViewId(fyForgetPwd, FYReSourceUtil.getId(getActivity(), "forgetPwd_input"));

        //是否要显示密码
        forgetshowpwdycode.setOnClickListener(this);
        fyFPconfirmButton.setOnClickListener(this);
        fyForgetPwdBack.setOnClickListener(this);
        getPwdverifycode.setOnClickListener(this);

        //判断密码是否要显示的按键
        forgetshowpwdycodeview.setOnClickListener(this);

        //返回登陆界面
        fyForgetPwdBackViews = FyGetViewUtils.findViewId(fyForgetPwd, FYReSourceUtil.getId(getActivity(), "fyForgetPwdBackViews"));
        fyForgetPwdBackViews.setOnClickListener(this);


        /**
         * 监听手机号输入框的方法
         */
        forgetPwd_num_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count,
                                          int after) {
            }

            // Any edit that leaves a number in the field resets the code button. A running
            // countdown is cancelled, so after changing the number the user can request a new code
            // at once.
            @Override
            public void afterTextChanged(Editable cs) {
                Resources resource = getActivity().getResources();
                if (cs.toString().length() != 0) {
                    if (fyCountTimer != null) {
                        fyCountTimer.cancel();
                    }
                    getPwdverifycode.setText("获取验证码");

                    getPwdverifycode.setTextColor(resource.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));
                    getPwdverifycode.setEnabled(true);

                    getPwdverifycode.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyverbutton"));


                    // Confirm is enabled only when the code and password fields are also
                    // non-empty. The other two watchers apply the same three-field rule, so the
                    // field edited last decides the state.
                    if (verforgetPwd_num_input.length() == 0 || forgetPwd_input.length() == 0) {

                        fyFPconfirmButton.setEnabled(false);
                        fyFPconfirmButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_gray_button"));
                    } else {
                        fyFPconfirmButton.setEnabled(true);
                        fyFPconfirmButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
                    }

                } else {
                    // With an empty number, the label is reset only if a countdown was ever
                    // created. The code button and confirm are both disabled, since there is no
                    // number to send to.
                    if (fyCountTimer != null) {
                        fyCountTimer.cancel();
                        getPwdverifycode.setText("获取验证码");
                    }
                    getPwdverifycode.setEnabled(false);
                    getPwdverifycode.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_graybutton_ver"));

                    getPwdverifycode.setTextColor(resource.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));


                    fyFPconfirmButton.setEnabled(false);
                    fyFPconfirmButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_gray_button"));

                }

            }

        });

        verforgetPwd_num_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable cs) {
                // Same three-field rule, checked from the code field. For example, with number and
                // password filled but the code cleared, confirm stays disabled.
                if (cs.toString().length() == 0 || forgetPwd_num_input.length() == 0 || forgetPwd_input.length() == 0) {
                    fyFPconfirmButton.setEnabled(false);
                    fyFPconfirmButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_gray_button"));
                } else {
                    fyFPconfirmButton.setEnabled(true);
                    fyFPconfirmButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));

                }

            }

        });

        forgetPwd_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable cs) {

                // Same three-field rule, checked from the password field.
                if (cs.toString().length() == 0 || forgetPwd_num_input.length() == 0 || verforgetPwd_num_input.length() == 0) {
                    fyFPconfirmButton.setEnabled(false);
                    fyFPconfirmButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_gray_button"));
                } else {
                    fyFPconfirmButton.setEnabled(true);
                    fyFPconfirmButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));

                }

            }

        });
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by ids resolved from their resource names at click time. The toggle
        // and its parent layout share one branch, so tapping either flips the mask.
        if (v.getId() == FYReSourceUtil.getId(getActivity(), "forgetshowpwdycode") || v.getId() == FYReSourceUtil.getId(getActivity(), "forgetshowpwdycodeview")) {
            if (isShowpwd) {
                forgetPwd_input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowpwd = false;
                forgetshowpwdycode.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "passwordshowbutton"));
                forgetPwd_input.setSelection(forgetPwd_input.getText().length());//光标移到末尾
            } else {
                forgetPwd_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowpwd = true;
                forgetshowpwdycode.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "passwordhidebutton"));
                forgetPwd_input.setSelection(forgetPwd_input.getText().length());//光标移到末尾

            }

            /**
             * 确认修改密码
             */
        } else if (v.getId() == FYReSourceUtil.getId(getActivity(), "fyFPconfirmButton")) {
            // Inputs are trimmed and stored before execute so that FyUpdatePwd, and then
            // ModifyPwdReq, build their queries from them. Confirm is greyed out and the loading
            // dialog shown until one of those requests reports back.
            FyUpdatePwd fyUpdatePwd = new FyUpdatePwd(getActivity());
            username = forgetPwd_num_input.getText().toString().trim();
            verify = verforgetPwd_num_input.getText().toString().trim();
            password = forgetPwd_input.getText().toString().trim();
            fyUpdatePwd.execute();
            // From here the back key is consumed until the chain of two requests ends, so it is
            // not left by pressing back.
            isback = true;
            fyFPconfirmButton.setEnabled(false);
            fyFPconfirmButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_gray_button"));

            if (!fyLoginLoadingDialog.isShowing()) {
                fyLoginLoadingDialog.show();
            }


            /**
             * 返回上一界面
             */

        } else if (v.getId() == FYReSourceUtil.getId(getActivity(), "fyForgetPwdBack")
                || v.getId() == FYReSourceUtil.getId(getActivity(), "fyForgetPwdBackViews")) {


            // Pops this screen off the fragment back stack, returning to the screen beneath it.
            getActivity().getFragmentManager().popBackStack();

            /**
             * 获取验证码
             */
        } else if (v.getId() == FYReSourceUtil.getId(getActivity(), "getPwdverifycode")) {
            // Disabled at once to stop repeat sends while the request is in flight. The request's
            // failure path re-enables the button; a success or wait-time reply hands it to the
            // countdown.
            getPwdverifycode.setEnabled(false);
            username = forgetPwd_num_input.getText().toString().trim();
            verify = verforgetPwd_num_input.getText().toString().trim();
            FYSendVerifyReq fySendVerifyReq = new FYSendVerifyReq(getActivity());
            fySendVerifyReq.execute();
        }
    }

    /**
     * 发送验证码的网络请求
     */
    class FYSendVerifyReq extends FYBaseReq {
        /**
         * Requests a verification code for the stored username. Its result decides whether the
         * code button counts down or is restored at once.
         */
        public FYSendVerifyReq(Context $context) {
            super($context);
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
            return "user/send-verify";
        }

        @Override
        protected String getParameterStr() {

            // Appends the phone number and the operator to the base parameters, giving a tail such
            // as &username=<number>&operator=forgot.
            return super.getParameterStr() + "&username=" + username
                    + "&operator=" + Operator;

        }

        @Override
        protected void success(Map data) {
            super.success(data);
            // The countdown starts only while the fragment is still added, because its callbacks
            // update this view's button.
            if (isAdded()) {
                // 119000 ms with a 1000 ms step gives about two minutes of once-a-second ticks
                // before onFinish re-enables the button.
                fyCountTimer = new FYCountTimer(119000, 1000);
                fyCountTimer.start();
            }
        }

        @Override
        protected void failure(Map map) {
            super.failure(map);
            if (getActivity() != null) {
                // The code entry is parsed through its string form, so it works whether the map
                // holds a number or text.
                Integer code = Integer.valueOf(map.get("code").toString());
                Log.d("FYPlatform", "---code----" + code + "----");
                // Code 2 carries the remaining wait in seconds in desc; for example, desc 45 gives
                // a 45000 ms countdown. Any other code shows desc as a toast and restores the
                // button right away.
                if (code == 2) {
                    Integer desc = (Integer) map.get("desc");
                    fyCountTimer = new FYCountTimer((desc * 1000), 1000);
                    fyCountTimer.start();
                } else {
                    if (getActivity() != null) {
                        Resources resource = getActivity().getResources();
                        getPwdverifycode.setTextColor(resource.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));
                        getPwdverifycode.setEnabled(true);
                        getPwdverifycode.setText("获取验证码");
                        FYToast.show(getActivity(), (String) map.get("desc"));
                        getPwdverifycode.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyverbutton"));
                    }
                }
                // Runs on every failure while an activity is present. During a countdown, each
                // onTick disables the button again.
                getPwdverifycode.setEnabled(true);
            }
        }
    }

    /**
     * 重置密码的第一个网络请求
     */
    class FyUpdatePwd extends FYBaseReq {
        /**
         * First step of the reset: checks the code against the stored number and, on success,
         * receives the token that the second step needs.
         */
        public FyUpdatePwd(Context $context) {
            super($context);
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
            return "user/verify";
        }

        @Override
        protected String getParameterStr() {

            // Appends the number, the code and the operator to the base parameters.
            return super.getParameterStr() + "&username=" + username
                    + "&verify=" + verify + "&operator=" + Operator;

        }

        @Override
        protected void success(Map data) {
            super.success(data);

            // The token is stored in the instance field for ModifyPwdReq. Only a non-null token
            // starts the second request.
            token = (String) data.get("token");
            if (token != null) {
                ModifyPwdReq modifyPwdReq = new ModifyPwdReq(getActivity());
                modifyPwdReq.execute();
            }

        }

        @Override
        protected void failure(Map map) {
            super.failure(map);
            // isback is cleared before the activity check, so back presses are no longer consumed
            // even if the screen has been detached.
            isback = false;
            if (getActivity() != null) {
                if (fyLoginLoadingDialog.isShowing()) {
                    fyLoginLoadingDialog.cancel();
                }
                FYToast.show(getActivity(), (String) map.get("desc"));
                fyFPconfirmButton.setEnabled(true);
                fyFPconfirmButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));

            }
        }
    }

    /**
     * Written by FyUpdatePwd.success and read by ModifyPwdReq when it builds its query.
     */
    private String token;
    /**
     * Trimmed new password, stored on the confirm tap.
     */
    private String password;

    /**
     * 第二个网络请求及判断
     */
    class ModifyPwdReq extends FYBaseReq {
        @Override
        protected Map doInBackground(Void... params) {
            return super.doInBackground(params);
        }

        @Override
        protected void onPostExecute(Map result) {
            super.onPostExecute(result);
        }

        /**
         * Second step of the reset: sends the token from the first step together with the new
         * password.
         */
        public ModifyPwdReq(Context $context) {
            super($context);
        }

        @Override
        protected String getAction() {
            return "user/set-password";
        }

        @Override
        protected String getParameterStr() {
            // The token and the password are URL-encoded before being added to the query.
            return super.getParameterStr() + "&token="
                    + FYPlatformUtils.urlEncoding(token) + "&password="
                    + FYPlatformUtils.urlEncoding(password);

        }

        /**
         * 修改密码成功后的回调
         */
        @Override
        protected void success(Map map) {
            super.success(map);
            // Releases the back key before anything else. The dialog is closed and the screen
            // switched only while an activity is still present.
            isback = false;
            FYLogUtils.d("success" + map);
            if (getActivity() != null) {

                if (fyLoginLoadingDialog.isShowing()) {
                    fyLoginLoadingDialog.cancel();
                }
                // The reply needs a mobile entry to open FYWelcomeView with that number. Without
                // it, only the dialog is closed and this screen stays.
                if (map != null && map.get("mobile") != null) {
                    FYWelcomeView fyWelcomeView = new FYWelcomeView((String) map.get("mobile"));
                    switchFragment(fyWelcomeView);
                }
            }

        }

        /**
         * 修改密码失败后的回调
         */
        @Override
        protected void failure(Map map) {
            super.failure(map);
            isback = false;
            // Re-enables confirm and shows the server's desc, so the user can retry from the first
            // request of the chain.
            if (map != null && getActivity() != null) {

                if (fyLoginLoadingDialog.isShowing()) {
                    fyLoginLoadingDialog.cancel();
                }
                FYToast.show(getActivity(), (String) map.get("desc"));
                fyFPconfirmButton.setEnabled(true);
                fyFPconfirmButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
            }
        }
    }

    /**
     * 发送验证码的倒计时
     */
    class FYCountTimer extends CountDownTimer {

        /**
         * Both values are in milliseconds: the total duration and the tick interval.
         */
        public FYCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Takes the context from the button itself rather than getActivity. It then restores the
         * enabled look and sets the label from a string resource looked up by name.
         */
        @Override
        public void onFinish() {
            Context mContext = getPwdverifycode.getContext();
            Resources resource = mContext.getResources();

            getPwdverifycode.setTextColor(resource.getColor(FYReSourceUtil.getColorId(mContext, "fyWhiteColor")));
            getPwdverifycode.setEnabled(true);
            getPwdverifycode.setBackgroundResource(FYReSourceUtil.getDrawableId(mContext, "fyverbutton"));
            getPwdverifycode.setText(FYReSourceUtil.getStringId(mContext, "account_testgetcode"));

        }

        /**
         * Keeps the button disabled and grey on every tick while counting down.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            getPwdverifycode.setEnabled(false);
            Context mContext = getPwdverifycode.getContext();
            Resources resource = mContext.getResources();

            getPwdverifycode.setTextColor(resource.getColor(FYReSourceUtil.getColorId(mContext, "fyWhiteColor")));
            getPwdverifycode.setBackgroundResource(FYReSourceUtil.getDrawableId(mContext, "fy_graybutton_ver"));
            // Integer division drops the fraction of a second; for example, 118400 ms remaining
            // shows 重新发送(118).
            getPwdverifycode.setText("重新发送(" + (millisUntilFinished / 1000) + ")");
        }

    }
}
