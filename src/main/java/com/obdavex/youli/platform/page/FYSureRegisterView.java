/*
 * Runs the second registration step for a username passed in from the previous screen: the user
 * types a verification code and a password, and a countdown controls when the code can be sent
 * again. Pressing confirm starts a chain of requests: RegisterGetToken posts the typed code to
 * "user/verify", its success starts RegisterUserReq with the returned token, and that request's
 * success passes the returned data to loginSuceess. The request classes build their parameters
 * from the outer fields username, getVerCode, password and token, so each field must be set before
 * the request that reads it runs. The widgets are only looked up in onCreateView, so the
 * listeners, timers and lifecycle callbacks all depend on that method having run first.
 */
package com.obdavex.youli.platform.page;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavex.youli.platform.control.FYBaseReq;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.help.FyGetViewUtils;
import com.obdavex.youli.platform.view.widget.FYClearEditText;
import com.obdavex.youli.platform.view.widget.FYLoginLoadingDialog;
import com.obdavex.youli.platform.view.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for the back icon, back area, confirm button, send-code button and
 * password-visibility toggle; onClick tells them apart by resource ID.
 */
public class FYSureRegisterView extends FYBaseView implements View.OnClickListener {
    private ImageView fySureRegisterBack;
    private Button fysureRegisterButton, fysureregisterverifycode;
    private View view;
    private View fySureRegisterBackViews;
    /**
     * Flipped on every press of the visibility toggle in onClick; its value picks the
     * transformation method and icon for the next press.
     */
    private Boolean isShowpwd = false;
    private FYClearEditText verification_num_input, pwd_num_input;
    /**
     * Label shown on the send-code button while the send-verify request is pending.
     */
    private String getVerCodeStrings = "获取中...";
    RegisterCountTimer registerCountTimer;
    /**
     * Sent as the operator parameter by both the send-verify and the verify requests.
     */
    private static String  Operator = "register";
    private String username;
    /**
     * Countdown length in seconds, as text; onCreateView parses it, so "60" gives a 60000 ms
     * timer.
     */
    private String countTime;
    /**
     * Set from the code field when confirm is pressed and read by
     * RegisterGetToken.getParameterStr.
     */
    private String getVerCode;
    private String password;
    /**
     * Filled from the verify response and read by RegisterUserReq when it builds its parameters.
     */
    private String token;
    private TextView fyregistershowbutton;
    private RelativeLayout fyregistershowbuttonview;
    private FYLoginLoadingDialog fyLoading;
    private CharSequence TITLES = "正在努力注册中..";
    /**
     * Only stores the arguments; no views exist until onCreateView runs.
     */
    public FYSureRegisterView(String username, String time) {
        this.username = username;
        countTime = time;
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is found by its name at runtime, not by a compiled R constant.
        view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(),"fysureregister"), container, false);
        initView(view);
        // Integer.parseInt throws for text that is not a number; "60" becomes 60000 ms with a tick
        // every 1000 ms, so the send-code button starts in its waiting state as soon as the view
        // is built.
        registerCountTimer = new RegisterCountTimer(Integer.parseInt(countTime) * 1000, 1000);
        registerCountTimer.start();
        initLister();
        initEdListener();
        // An alpha of 240 out of 255 makes the background slightly see-through.
        view.getBackground().setAlpha(240);
        return view;

    }
    @Override
    public void onPause() {
        super.onPause();
        // fyLoading is created in initView, so this needs onCreateView to have run before the
        // pause.
        if(fyLoading.isShowing()){
            fyLoading.cancel();
        }
    }

    /**
     * Every later method dereferences these fields, so this must run before initLister,
     * initEdListener and the first timer tick.
     */
    private void initView(View view) {
        fyLoading= new FYLoginLoadingDialog(getActivity(),TITLES);
        fySureRegisterBack = (ImageView) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fySureRegisterBack"));
        fySureRegisterBackViews = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fySureRegisterBackViews"));
        verification_num_input = (FYClearEditText) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "verification_num_input"));
        pwd_num_input = (FYClearEditText) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "pwd_num_input"));
        fysureRegisterButton = (Button) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fysureRegisterButton"));
        fysureregisterverifycode = (Button) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fysureregisterverifycode"));
        fyregistershowbuttonview= (RelativeLayout) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyregistershowbuttonview"));
        fyregistershowbutton= (TextView) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyregistershowbutton"));
    }

    private void initLister() {
        fySureRegisterBack.setOnClickListener(this);
        fySureRegisterBackViews.setOnClickListener(this);
        fysureRegisterButton.setOnClickListener(this);
        fysureregisterverifycode.setOnClickListener(this);
        fyregistershowbutton.setOnClickListener(this);
        fyregistershowbuttonview.setOnClickListener(this);
    }

    /**
     * Both watchers apply the same rule: confirm is enabled only when both fields are non-empty.
     * Each watcher checks its own text plus the other field, because either field can be the last
     * one edited.
     */
    public void initEdListener() {
        verification_num_input.addTextChangedListener( new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                getActivity().getResources();
                // For example, code "1234" with an empty password leaves confirm disabled with the
                // gray background.
                if(s.toString().length()==0 || pwd_num_input.length() == 0){
                    fysureRegisterButton.setEnabled(false);
                    fysureRegisterButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(),"fy_gray_button"));
                }else{
                    fysureRegisterButton.setEnabled(true);
                    fysureRegisterButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(),"fyloginbutton"));
                }
            }
        });


        pwd_num_input.addTextChangedListener( new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                getActivity().getResources();
                if(s.toString().length()==0 || verification_num_input.length() == 0){
                    fysureRegisterButton.setEnabled(false);
                    fysureRegisterButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(),"fy_gray_button"));

                }else{
                    fysureRegisterButton.setEnabled(true);
                    fysureRegisterButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(),"fyloginbutton"));
                }
            }
        });


    }




    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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
        // Cancelling stops the countdown from calling back after its view is gone; the callbacks
        // also check isAdded.
        if(registerCountTimer!=null){
            registerCountTimer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // IDs are looked up by name at runtime rather than being compile-time constants, so they
        // are compared in an if-chain instead of a switch.
        int id = v.getId();
        if (id == FYReSourceUtil.getId(getActivity(), "fySureRegisterBack") || id == FYReSourceUtil.getId(getActivity(), "fySureRegisterBackViews")) {
           getFragmentManager().popBackStack();

        } else if (id == FYReSourceUtil.getId(getActivity(), "fysureRegisterButton")) {
            // Captured now because RegisterGetToken reads getVerCode when it builds its
            // parameters.
            getVerCode=verification_num_input.getText().toString();
            password=pwd_num_input.getText().toString();

            // Both buttons stay disabled while the request chain runs; each failure handler turns
            // them back on so the user can retry.
            fysureRegisterButton.setEnabled(false);
            fysureregisterverifycode.setEnabled(false);
            fysureRegisterButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(),"fy_gray_button"));
            fysureRegisterButton.setText("注册中...");

            // First link of the chain; RegisterGetToken.success starts RegisterUserReq.
            RegisterGetToken registerGetToken = new RegisterGetToken(getActivity(),username);
            registerGetToken.execute();
            if(!fyLoading.isShowing()){
                fyLoading.show();
            }

        } else if (id == FYReSourceUtil.getId(getActivity(), "fysureregisterverifycode")) {
            Resources res = getActivity().getResources();
            // The button stays disabled until send-verify responds; success restarts the countdown
            // and failure restores the button.
            fysureregisterverifycode.setText(getVerCodeStrings);
            fysureregisterverifycode.setEnabled(false);
            fysureregisterverifycode.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(),"fyWhiteColor")));
            fysureregisterverifycode.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_graybutton_ver"));
            RegisterSendVerify registerSendVerify = new RegisterSendVerify(getActivity(),username);
            registerSendVerify.execute();
        }else if(id == FYReSourceUtil.getId(getActivity(), "fyregistershowbuttonview")||id == FYReSourceUtil.getId(getActivity(), "fyregistershowbutton")){
            // Each press swaps the transformation method and the icon, then moves the cursor to
            // the end, because changing the transformation method can move the selection.
            if(isShowpwd){
                pwd_num_input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowpwd=false;
                fyregistershowbutton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "passwordshowbutton"));
                pwd_num_input.setSelection(pwd_num_input.getText().length());

            }else {
                pwd_num_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowpwd=true;
                fyregistershowbutton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "passwordhidebutton"));
                pwd_num_input.setSelection(pwd_num_input.getText().length());
            }


            
        }
    }

    /**
     * 发送验证码接口
     */
    class RegisterSendVerify extends FYBaseReq {
        /**
         * Passes the username to FYBaseReq, which builds and runs the request.
         */
        public RegisterSendVerify(Context context,String username) {
            super(context,username);
        }

        @Override
        protected Map doInBackground(Void... params) {
            return super.doInBackground(params);
        }

        @Override
        protected void onPostExecute(Map rsMap) {
            super.onPostExecute(rsMap);
        }

        @Override
        protected String getAction() {

            return "user/send-verify";
        }

        @Override
        protected String getParameterStr() {
            // Adds to the base parameters; for username "abc" it appends
            // "&username=abc&operator=register". The username is added without URL encoding.
            String parameterStr = super.getParameterStr();
            parameterStr += "&username=" + FYSureRegisterView.this.username  + "&operator=" +Operator;
            return parameterStr;
        }

        @Override
        protected void success(Map rsMap) {
            super.success(rsMap);
            // Checks that the screen is still attached before touching its views.
            if(FYSureRegisterView.this.getActivity()!=null){

                if(registerCountTimer!=null){
                    // Calling cancel before start makes the countdown begin again from its full
                    // original length.
                    registerCountTimer.cancel();
                    registerCountTimer.start();
                }
            }
        }

        protected void failure(Map rsMap){
            super.failure(rsMap);
            if(FYSureRegisterView.this.getActivity()!=null){

                // The code is parsed from its string form, so a number or a numeric string both
                // work.
                Integer code = Integer.valueOf(rsMap.get("code").toString());

                // code 2: desc carries the remaining wait time in seconds
                if(code==2){
                    // For code 2, desc is cast to Integer seconds; 30 gives a new 30000 ms timer.
                    // This replaces the field, so onDestroyView cancels the new timer.
                    Integer  time  = (Integer) rsMap.get("desc");
                    registerCountTimer=new RegisterCountTimer(time*1000,1000);
                    registerCountTimer.start();

                }else{
                    // For any other code the button is restored and the server's desc text is
                    // shown.
                    Resources res = getActivity().getResources();
                    fysureregisterverifycode.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(),"fyWhiteColor")));
                    fysureregisterverifycode.setEnabled(true);
                    fysureregisterverifycode.setText("获取验证码");
                    FYToast.show(getActivity(),(String)rsMap.get("desc"));
                    fysureregisterverifycode.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyverbutton"));
                }

                fysureregisterverifycode.setEnabled(true);

            }
        }



    }


    /**
     * 校验用户合法性
     */
    class RegisterGetToken extends FYBaseReq {

        public RegisterGetToken(Context context,String username){
            super(context,username);
        }

        @Override
        protected String getAction(){
            return "user/verify";
        }

        @Override
        protected String getParameterStr() {
            String parameterStr = super.getParameterStr();
            // Sends the typed verification code along with the username and operator.
            parameterStr += "&username=" +FYSureRegisterView.this.username+"&verify=" + FYSureRegisterView.this.getVerCode+"&operator=" +Operator;
            return parameterStr;
        }

        protected void success(Map rsMap){
            super.success(rsMap);
            if(FYSureRegisterView.this.getActivity()!=null){
                // The password is read again here, so any edit made while verify was pending is
                // what gets registered.
                FYSureRegisterView.this.password=pwd_num_input.getText().toString();
                FYSureRegisterView.this.token=(String)rsMap.get("token");
                // The token is stored in the field and also passed to the constructor;
                // getParameterStr reads the field.
                RegisterUserReq  registerUserReq=new RegisterUserReq(getActivity(),token);
                registerUserReq.execute();
            }
        }

        protected void failure(Map rsMap){
            super.failure(rsMap);
            if(FYSureRegisterView.this.getActivity()!=null) {

                // Failure hides the loading dialog and restores both buttons so the user can
                // correct the code and retry.
                if(fyLoading.isShowing()){
                    fyLoading.cancel();
                }
                FYToast.show(getActivity(),(String)rsMap.get("desc"));
                fysureregisterverifycode.setEnabled(true);

                fysureRegisterButton.setText("确认注册");
                fysureRegisterButton.setEnabled(true);
                fysureRegisterButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(),"fyverbutton"));

            }
        }
    }


    /**
     * Final step of the chain: registers the account using the token from verify and the typed
     * password.
     */
    class RegisterUserReq extends FYBaseReq{
        public RegisterUserReq(Context context,String token){
            super(context,token);
        }
        protected void onPostExecute(Map rsMap) {
            super.onPostExecute(rsMap);
        }

        @Override
        protected String getAction(){
            return "user/register";
        }

        @Override
        protected String getParameterStr() {
            String parameterStr=super.getParameterStr();
            // The password and token are URL-encoded, but the nickname is sent as the raw
            // username.
            parameterStr+="&nickname="+FYSureRegisterView.this.username+"&password="+FYPlatformUtils.urlEncoding(FYSureRegisterView.this.password)+"&token="+ FYPlatformUtils.urlEncoding(FYSureRegisterView.this.token);
            return  parameterStr;
        }

        @Override
        protected void success(Map rsMap){
            super.success(rsMap);
            // Uses isAdded instead of the getActivity null check used by the other two requests.
            if(isAdded()){

                if(fyLoading.isShowing()){
                    fyLoading.cancel();
                }


                fysureRegisterButton.setEnabled(true);
                fysureRegisterButton.setText("确认注册");

               // loginSuceess runs only when the response has a data map; otherwise only the
               // loading dialog and button are reset.
               HashMap data = (HashMap)rsMap.get("data");

                if(data!=null){
                    loginSuceess(data);
                }


            }
        }

        protected void failure(Map rsMap){
            super.failure(rsMap);
            // Same reset as RegisterGetToken.failure, guarded by isAdded instead.
            if(isAdded()){
                 if(fyLoading.isShowing()){
                     fyLoading.cancel();
                 }
                FYToast.show(getActivity(),(String)rsMap.get("desc"));
                fysureregisterverifycode.setEnabled(true);

                fysureRegisterButton.setText("确认注册");
                fysureRegisterButton.setEnabled(true);
                fysureRegisterButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(),"fyverbutton"));
          }
        }

    }




    /**
     * 倒计时
     */
    class RegisterCountTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
         */
        public RegisterCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the send-code button is enabled again and its label comes
            // from a string resource.
            if(isAdded()) {
                Resources res = pwd_num_input.getContext().getResources();
                fysureregisterverifycode.setTextColor(res.getColor(FYReSourceUtil.getColorId(fysureregisterverifycode.getContext(), "fyWhiteColor")));
                fysureregisterverifycode.setEnabled(true);
                fysureregisterverifycode.setBackgroundResource(FYReSourceUtil.getDrawableId(fysureregisterverifycode.getContext(), "fyverbutton"));
                fysureregisterverifycode.setText(FYReSourceUtil.getStringId(fysureregisterverifycode.getContext(), "account_testgetcode"));
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            if(isAdded()) {
                Resources res = pwd_num_input.getContext().getResources();
                fysureregisterverifycode.setEnabled(false);
                fysureregisterverifycode.setTextColor(res.getColor(FYReSourceUtil.getColorId(fysureregisterverifycode.getContext(), "fyWhiteColor")));
                fysureregisterverifycode.setBackgroundResource(FYReSourceUtil.getDrawableId(fysureregisterverifycode.getContext(), "fy_graybutton_ver"));
                // The milliseconds are divided as integers, so 59400 ms shows as "重新发送(59)".
                fysureregisterverifycode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            }

        }
    }


}
