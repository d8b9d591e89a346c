/*
 * A page where a signed-in user, identified by a token, moves their account to a new phone number.
 * The user types the number and asks for a verify code through the "user/send_verify" request,
 * then sends the number and code through "user/modify_mobile". Both requests are FYBaseReq
 * subclasses that react in success and failure callbacks. The shared fields userphone and verify
 * are filled in onClick just before execute, because getParameterStr reads them then. A
 * CountDownTimer holds the code button in a waiting state, text watchers decide when the submit
 * button is usable, and a successful change replaces this page with FYUserCenter.
 */
package com.obdavex.youli.platform.page;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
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
import com.obdavex.youli.platform.help.FYLogUtils;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.help.FYUserDataStorage;
import com.obdavex.youli.platform.help.FyGetViewUtils;
import com.obdavex.youli.platform.view.widget.FYClearEditText;
import com.obdavex.youli.platform.view.widget.FYLoginLoadingDialog;
import com.obdavex.youli.platform.view.widget.FYToast;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All four clickable views share this one listener, and onClick tells them apart by resource ids
 * looked up by name at click time.
 */
public class FYReBindPage extends FYUserBaseCenter implements View.OnClickListener {

    private View view;
    private LinearLayout rbtitleLeftBtn_layout;
    private Button rbRightBtn, rbPwdvercode;
    private FYClearEditText rbphonetext, rbphonevercode;
    private Button account_rbphone;
    /**
     * Sent unencoded as the "operator" parameter of the verify-code request only.
     */
    private String operator = "rebind";
    /**
     * Read from rbphonetext in onClick before either request executes, since both parameter
     * strings are built from this field.
     */
    private String userphone;
    /**
     * Set only through the constructor and appended, URL-encoded, to both requests.
     */
    private String token;
    private String vercode = "";
    private String VerCodeString = "获取验证码";
    private CharSequence TITLES = "正在努力加载中..";
    /**
     * Shown when the change is submitted, and cancelled by either result callback or by onPause.
     */
    private FYLoginLoadingDialog fyReBindLoadingDialog;
    /**
     * The code text from rbphonevercode, captured at submit time.
     */
    private String verify;

    public FYReBindPage(String token){
        this.token = token;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is found by its name through FYReSourceUtil instead of a generated R
        // constant.
        view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fyrebindphone"), container, false);
        // Created before initView wires any click, so onClick and onPause can call it directly.
        fyReBindLoadingDialog = new FYLoginLoadingDialog(getActivity(), TITLES);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing cancels a visible dialog, so it does not stay up over whatever screen comes
        // next.
        if (fyReBindLoadingDialog.isShowing()) {
            fyReBindLoadingDialog.cancel();
        }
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
    public void onDestroyView() {
        super.onDestroyView();
    }

    class ModiyPhoneReponse extends FYBaseReq {
        /**
         * Sends the new number and verify code; the token given here also goes to FYBaseReq.
         */
        public ModiyPhoneReponse(Context context, String token) {
            super(context, token);

        }

        protected Map doInBackground(Void... params) {
            return super.doInBackground(params);
        }

        protected void onPostExecute(Map result) {
            super.onPostExecute(result);
        }

        @Override
        protected String getAction() {
            return "user/modify_mobile";
        }

        @Override
        protected String getParameterStr() {
            // Mobile, verify and the token all go through urlEncoding.
            return super.getParameterStr() + "&mobile=" + FYPlatformUtils.urlEncoding(userphone) + "&verify=" + FYPlatformUtils.urlEncoding(verify) + "&token=" +FYPlatformUtils.urlEncoding(token);
        }

        @Override
        protected void success(Map result) {
            super.success(result);
            // The "data" map becomes a JSONObject whose "uuid" keys the stored user record; if
            // "uuid" is absent the JSONException is printed and storage is skipped, but the toast
            // and page switch still run.
            Map map = (Map) result.get("data");
            JSONObject jsonObject = new JSONObject(map);
            try {
                FYUserDataStorage.updateUsers(getActivity(), jsonObject, jsonObject.getString("uuid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            FYToast.show(getActivity(), "修改成功");
            // The request can finish after the fragment has left its activity, and switchFragment
            // needs getFragmentManager, so it runs only while the fragment is added.
            if (FYReBindPage.this.isAdded()) {
                if (fyReBindLoadingDialog.isShowing()) {
                    fyReBindLoadingDialog.cancel();
                }
                switchFragment(new FYUserCenter());


            }
        }

        @Override
        protected void failure(Map result) {
            super.failure(result);
            // On failure the dialog is dropped, the server's "desc" is shown, and the submit
            // button, which onClick disabled, is restored so the user can retry.
            if (FYReBindPage.this.isAdded()) {
                if (fyReBindLoadingDialog.isShowing()) {
                    fyReBindLoadingDialog.cancel();
                }
                String desc = (String) result.get("desc");
                FYToast.show(getActivity(), desc);

                Resources res = getActivity().getResources();
                account_rbphone.setEnabled(true);
                account_rbphone.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));
                account_rbphone.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
            }
        }


    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The back layout and the right title button both pop the fragment back stack.
        if (id == FYReSourceUtil.getId(getActivity(), "rbtitleLeftBtn_layout") || id == FYReSourceUtil.getId(getActivity(), "rbRightBtn")) {
            getFragmentManager().popBackStack();

        } else if (id == FYReSourceUtil.getId(getActivity(), "rbPwdvercode")) {
            // The number is captured before the request is built, and the button is disabled so
            // repeated taps cannot send more requests until a result arrives.
            userphone = rbphonetext.getText().toString();
            rbPwdvercode.setEnabled(false);
            RebindVerCode rebindVerCode = new RebindVerCode(getActivity(), userphone);
            rebindVerCode.execute();
            rbPwdvercode.setText("获取中...");
            Resources res = getActivity().getResources();
            rbPwdvercode.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));
            rbPwdvercode.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_graybutton_ver"));

        } else if (id == FYReSourceUtil.getId(getActivity(), "account_rbphone")) {
            Resources res = getActivity().getResources();
            // Submit is disabled and grayed while the request runs; only failure re-enables it,
            // because success leaves this page.
            account_rbphone.setEnabled(false);
            account_rbphone.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyGrayColor")));
            account_rbphone.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fywhitebutton"));
            userphone = rbphonetext.getText().toString();
            verify = rbphonevercode.getText().toString();
            ModiyPhoneReponse modiyPhoneReponse = new ModiyPhoneReponse(getActivity(), token);
            modiyPhoneReponse.execute();
            // Shown after execute; the isShowing check avoids showing the same dialog twice.
            if (!fyReBindLoadingDialog.isShowing()) {
                fyReBindLoadingDialog.show();
            }
        }


    }

    class RebindVerCode extends FYBaseReq {
        /**
         * Here the phone, not the token, is the second argument to FYBaseReq, yet getParameterStr
         * still takes both values from the fields.
         */
        public RebindVerCode(Context context, String phone) {
            super(context, phone);
        }

        protected Map doInBackground(Void... params) {
            return super.doInBackground(params);
        }

        protected void onPostExecute(Map result) {
            super.onPostExecute(result);
        }

        @Override
        protected String getAction() {
            return "user/send_verify";
        }

        @Override
        protected String getParameterStr() {
            return super.getParameterStr() + "&operator=" + operator + "&username=" + FYPlatformUtils.urlEncoding(userphone) + "&token=" + FYPlatformUtils.urlEncoding(token);
        }

        @Override
        protected void success(Map result) {
            super.success(result);
            FYLogUtils.d("suceess");
            // On success a 119000 ms timer with 1000 ms ticks starts, so the label begins near
            // (119) and counts down to onFinish; it is kept in modifyPhone so the phone watcher
            // can cancel it.
            modifyPhone = new ModifyPhone(119000, 1000);
            modifyPhone.start();
        }

        @Override
        protected void failure(Map result) {
            super.failure(result);
            // The button is re-enabled before the activity check, so even a detached page leaves
            // it clickable.
            rbPwdvercode.setEnabled(true);
            if (getActivity() == null) return;
            Integer code = Integer.valueOf(result.get("code").toString());
            Log.d("FYPlatform", "---code----" + code + "----");
            Resources res = getActivity().getResources();
            // Code 2 restarts the countdown from the server's figure, e.g. desc 45 gives 45000 ms
            // and a label starting near (45); the earlier setEnabled(true) remains in effect
            // during that countdown.
            if (code == 2) {
                // "desc" carries the remaining wait time in seconds
                Integer time = (Integer) result.get("desc");
                modifyPhone = new ModifyPhone(time * 1000, 1000);
                modifyPhone.start();
            } else {
                // Any other code restores the normal button look and label, the same text as
                // VerCodeString, and shows "desc" as a toast.
                rbPwdvercode.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));
                rbPwdvercode.setEnabled(true);
                rbPwdvercode.setText("获取验证码");
                rbPwdvercode.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyverbutton"));
                FYToast.show(getActivity(), result.get("desc") + "");
            }
        }


    }

    /**
     * Holds the most recently started countdown; each start replaces it.
     */
    private ModifyPhone modifyPhone;

    // Countdown shown on the verify-code button until a new code may be requested
    class ModifyPhone extends CountDownTimer {

        public ModifyPhone(long millisInFuture, long countDownInterval) {
            // Both arguments are in milliseconds: total length and tick spacing.
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            // Finishing re-enables the button and sets its label from the string resource
            // "account_testgetcode"; the resources come from the button's own context, not
            // getActivity().
            rbPwdvercode.setEnabled(true);
            rbPwdvercode.setTextColor(Color.WHITE);
            rbPwdvercode.setBackgroundResource(FYReSourceUtil.getDrawableId(rbPwdvercode.getContext(), "fyverbutton"));
            rbPwdvercode.setText(FYReSourceUtil.getStringId(rbPwdvercode.getContext(), "account_testgetcode"));

        }

        public void onTick(long millisUntilFinished) {
            rbPwdvercode.setTextColor(Color.WHITE);
            rbPwdvercode.setBackgroundResource(FYReSourceUtil.getDrawableId(rbPwdvercode.getContext(), "fy_graybutton_ver"));
            // Integer division truncates the remaining time, so 45999 ms shows as (45).
            rbPwdvercode.setText("重新发送" + "(" + millisUntilFinished / 1000 + ")");

        }


    }

    public void initView(View view) {
        // Each view is found by an id looked up from its name, then the four clickable ones get
        // this fragment as listener and both inputs get watchers.
        rbtitleLeftBtn_layout = (LinearLayout) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "rbtitleLeftBtn_layout"));
        rbRightBtn = (Button) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "rbRightBtn"));
        rbPwdvercode = (Button) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "rbPwdvercode"));
        rbphonetext = (FYClearEditText) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "rbphonetext"));

        account_rbphone = (Button) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "account_rbphone"));

        rbphonevercode = (FYClearEditText) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "rbphonevercode"));

        rbPwdvercode.setOnClickListener(this);
        rbtitleLeftBtn_layout.setOnClickListener(this);
        account_rbphone.setOnClickListener(this);
        rbRightBtn.setOnClickListener(this);

        rbphonetext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Resources res = getActivity().getResources();
                // Any non-empty number cancels a running countdown and resets the label to
                // VerCodeString, so editing the number allows a new code request at once; submit
                // is enabled only when the code field also has text.
                if (s.toString().length() != 0) {
                    if (modifyPhone != null) {
                        modifyPhone.cancel();
                        rbPwdvercode.setText(VerCodeString);
                    }
                    rbPwdvercode.setEnabled(true);
                    rbPwdvercode.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));
                    rbPwdvercode.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyverbutton"));

                    if (rbphonevercode.getText().length() != 0) {
                        account_rbphone.setEnabled(true);
                        account_rbphone.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));
                        account_rbphone.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
                    } else {
                        account_rbphone.setEnabled(false);
                        account_rbphone.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyGrayColor")));
                        account_rbphone.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fywhitebutton"));

                    }
                } else {
                    // An empty number disables and grays both the code button and submit, whatever
                    // the code field holds.
                    rbPwdvercode.setEnabled(false);
                    rbPwdvercode.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyGrayColor")));
                    rbPwdvercode.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fywhitebutton"));
                    account_rbphone.setEnabled(false);
                    account_rbphone.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyGrayColor")));
                    account_rbphone.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fywhitebutton"));
                }

            }
        });
        rbphonevercode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Resources res = getActivity().getResources();
                // Applies the same submit rule as the phone watcher: both fields must be
                // non-empty.
                if (rbphonetext.getText().length() != 0 && rbphonevercode.getText().length() != 0) {
                    account_rbphone.setEnabled(true);
                    account_rbphone.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));
                    account_rbphone.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
                } else {
                    account_rbphone.setEnabled(false);
                    account_rbphone.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyGrayColor")));
                    account_rbphone.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fywhitebutton"));

                }

            }
        });
    }

    /**
     * Replaces the contents of "userfragmentlayout" with the given fragment; there is no
     * addToBackStack call, so back navigation does not return here.
     */
    public void switchFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The four animations are, in order, enter, exit, pop-enter and pop-exit.
        ft.setCustomAnimations(FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"), FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"), FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_in"), FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out"));
        ft.replace(FYReSourceUtil.getId(getActivity(), "userfragmentlayout"), fragment);
        ft.commit();
    }
}
