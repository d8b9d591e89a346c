/*
 * A demo screen for a game SDK that builds a grid of buttons in code and starts the SDK when
 * created. onCreate first builds the views and then calls doInit with a game version and one
 * listener object. That listener receives every asynchronous SDK result: init, login, logout, pay,
 * pause, exit and anti-addiction. Button taps reach onClick, which picks an SDK call by the
 * button's string tag. Every call goes through the SDKAccount singleton with this activity as
 * context, and onDestroy hands the activity back to the SDK for teardown.
 */
package com.calrotor.tinyfatter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obdavex.youli.sdk.SDKAccount;
import com.obdavex.youli.sdk.base.bean.SDKInitInfo;
import com.obdavex.youli.sdk.base.bean.SDKPayInfo;
import com.obdavex.youli.sdk.base.listener.SDKListener;
import com.obdavex.youli.sdk.admanager.SDKResponse;

import org.json.JSONObject;

/**
 * The activity is itself the click listener for every button, so one onClick method serves the
 * whole screen and tells the buttons apart only by their tags.
 */
public class MainActivity extends Activity implements View.OnClickListener {


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK's own teardown runs after the framework's onDestroy, on the same singleton used
        // for init, login and pay.
        SDKAccount.getInstance().onDestroy(this);
    }

    /**
     * 初始化页面元素
     * 当前传入的游戏版本号为示例值,实际接入的时候需要传入游戏实际版本号
     * 初始化时需要注册事件回调接口
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are built before doInit, so the buttons already exist and are wired to onClick
        // by the time the SDK starts.
        initView();
        SDKInitInfo sdkInitInfo = new SDKInitInfo();
        // The version string is stored in SDKInitInfo and handed to the SDK once, inside doInit;
        // the comment above says a real game passes its actual version here.
        sdkInitInfo.setGameVersion("1.0");
        // The anonymous listener is registered once, here. All later results from login, logout,
        // pay and the other actions come back through its methods, not as return values from the
        // do* calls.
        SDKAccount.getInstance().doInit(this, sdkInitInfo, new SDKListener() {

            // 回调接口在一些对用户核心数据进行操作的地方,
            // 需要游戏根据失败回调进行提示以及再次执行相应操作

            @Override
            public void initCallback(SDKResponse response) {//初始化回调结果
                // Only a SUCCESS code reads data; any other init code is ignored and nothing is
                // logged.
                if (response.getCode() == SDKResponse.SUCCESS) {
                    // getData is keyed by string and returns an untyped value, so each field is
                    // cast to the type expected for that key.
                    String uuid = (String) response.getData("uuid");
                    Log.i("FYSDK", "#single sdk uuid : " + uuid);
                }
            }

            @Override
            public void loginCallback(SDKResponse response) {
                // Results are told apart by comparing the code against the SDKResponse constants
                // in turn, with a final else for any other code.
                if (response.getCode() == SDKResponse.SUCCESS) {//登陆成功
                    String uuid = (String) response.getData("uuid");
                    String token = (String) response.getData("token");
                    String platform = (String) response.getData("platform");
                    String uid = (String) response.getData("uid");
                    String nickname = (String) response.getData("nickname");
                    String username = (String) response.getData("username");
                    // Unlike the string fields above, the "ext" entry is cast to a JSONObject.
                    JSONObject ext = (JSONObject) response.getData("ext");
                    // Only uid, ext and uuid reach the log, joined with no separator between ext
                    // and uuid. The token and the other fields are read but not logged.
                    Log.e("FYSDK", "uid=" + uid + "ext=" + ext + uuid);
                } else if (response.getCode() == SDKResponse.LOGIN_CANCEL) {
                    // 登陆取消

                } else if (response.getCode() == SDKResponse.LOGIN_FAILURE) {
                    // 登陆失败

                } else {
                    // 其他错误
                }
            }

            @Override
            public void logoutCallback(SDKResponse response) {
                if (response.getCode() == SDKResponse.SUCCESS) {
                    // 登出成功
                } else {
                    // 登出失败
                }
            }

            @Override
            public void payCallback(SDKResponse response) {//订单支付
                // Each pay outcome reads the same "order_id" key, the order number the game set
                // with setOrderId when it called doPay.
                if (response.getCode() == SDKResponse.SUCCESS) {
                    // 支付成功，处理商品发货
                    String orderId = (String) response.getData("order_id");
                } else if (response.getCode() == SDKResponse.PAY_CANCEL) {
                    // 支付取消
                    String orderId = (String) response.getData("order_id");
                } else if (response.getCode() == SDKResponse.PAY_FAILURE) {
                    // 支付失败
                    String orderId = (String) response.getData("order_id");
                }
            }

            @Override
            public void pausePageCallback(SDKResponse response) {
                if (response.getCode() != SDKResponse.SUCCESS) {

                } else {

                }
            }

            @Override
            public void exitGameCallback(SDKResponse response) {
                if (response.getCode() != SDKResponse.SUCCESS) {

                } else {

                }
            }

            @Override
            public void antiAddictionCallback(SDKResponse response) {
                if (response.getCode() != SDKResponse.SUCCESS) {

                } else {

                }
            }

        });
    }

    @Override
    public void onClick(View target) {
        // Every button built in initView sets a tag string that matches one branch below. A view
        // with a non-string tag would fail the cast, and one with no tag would fail at equals.
        String type = (String) target.getTag();
        if (type.equals("btnLogin")) {
            // 打开用户登陆页面
            SDKAccount.getInstance().doLogin(MainActivity.this);

        } else if (type.equals("btnLogout")) {
            // 退出登陆
            SDKAccount.getInstance().doLogout(MainActivity.this);

        } else if (type.equals("btnSwitch")) {
            // 切换账号
            SDKAccount.getInstance().doSwitchAccount(this);

        } else if (type.equals("btnPay")) {
            // 用户支付
            SDKPayInfo sdkPayInfo = new SDKPayInfo();
            // The pay fields are all strings, numbers included. The sample values stand for one
            // user, one role on one server and one product.
            sdkPayInfo.setUserId("user1");    //游戏服务器的账号的id。如：85765
            sdkPayInfo.setUsername("用户1");    //游戏服务器的账号名称，如：用户1
            sdkPayInfo.setRoleId("role1");    //角色ID。如：12345
            sdkPayInfo.setRoleName("角色1");    //角色名称。如：向日葵
            sdkPayInfo.setRoleLevel("7");    //角色等级。如：77
            sdkPayInfo.setServerId("1");    //服务器的ID。如：10001
            sdkPayInfo.setServerName("游戏区服1");    //服务器的名称。如：时间之外
            sdkPayInfo.setProductId("product1");    //商品id。如：1234567
            sdkPayInfo.setProductName("产品1");    //商品名称。如：8000钻石
            // The amount is a string. Its unit goes with the coin type set below.
            sdkPayInfo.setAmount("100");    //商品金额
            // The order number comes from the clock in milliseconds: a reading of 123456 ms
            // becomes the string "123456". The comment asks that it never repeat, because pay
            // results are matched back to it by "order_id".
            sdkPayInfo.setOrderId(String.valueOf(System.currentTimeMillis()));    //唯一订单号(游戏内部的订单号,不可重复)。如：12345
            sdkPayInfo.setNotifyUri("http://notify.example/test");    //异步发货地址
            sdkPayInfo.setExt("");        //自定义参数
            sdkPayInfo.setVipLevel("1");
            // The currency code is passed as plain text. The comment gives "CNY" for domestic
            // games and "USD" for overseas ones.
            sdkPayInfo.setCoinType("CNY");  //货币类型。国内游戏填写"CNY"，海外游戏“USD”
            // doPay only starts the payment; the outcome comes back later through payCallback on
            // the listener registered in onCreate.
            SDKAccount.getInstance().doPay(this, sdkPayInfo);

        } else if (type.equals("btnToolBarShow")) {
            // 设置悬浮按钮
            SDKAccount.getInstance().doSetting(MainActivity.this, true);

        } else if (type.equals("btnToolBarHide")) {
            // 设置悬浮按钮
            SDKAccount.getInstance().doSetting(MainActivity.this, false);

        } else if (type.equals("btnUserCenter")) {
            // 用户中心
            SDKAccount.getInstance().doUserCenter(MainActivity.this);

        } else if (type.equals("btnAntiAddiction")) {
            // 防沉迷查询

        } else if (type.equals("btnEnterGame")) {
            // 进入游戏

        } else if (type.equals("btnUpdateRole")) {
            // 角色升级

        } else if (type.equals("btnUploadGameInfo")) {
            // 游戏信息上传

        } else if (type.equals("btnQuitRole")) {
            //退出角色

        } else if (type.equals("btnFYDataChannelId")) {
            // 数据中心渠道 ID

        } else if (type.equals("btnFYDataAppKey")) {
            // 数据中心 AppKey

        } else if (type.equals("btnFYDataDeviceId")) {
            // 数据中心 DeviceId
        }
    }

    /**
     * 设置页面元素
     */
    private void initView() {
        // The root is a vertical LinearLayout with rows centred horizontally. Each row is a
        // horizontal LinearLayout holding up to three buttons.
        LinearLayout parentLayout = new LinearLayout(this);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // The third constructor argument is the layout weight. These params size the root itself
        // when it is attached through addContentView at the end.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 17);
        // One rowParams instance is reused by all six rows, and one buttonParams instance by all
        // fourteen buttons, so changing either one changes every row or button that uses it.
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout subLayout1 = new LinearLayout(this);
        subLayout1.setOrientation(LinearLayout.HORIZONTAL);
        subLayout1.setLayoutParams(rowParams);
        // Each row is added to the root before its buttons, so rows appear top to bottom in the
        // order they are built.
        parentLayout.addView(subLayout1);
        Button btnLogin = new Button(this);
        btnLogin.setLayoutParams(buttonParams);
        btnLogin.setText("用户登陆");
        // The tag string must match a branch in onClick exactly. The label text is for display
        // only and plays no part in dispatch.
        btnLogin.setTag("btnLogin");
        // Every button gets this same listener, which is why dispatch depends on the tag.
        btnLogin.setOnClickListener(this);
        subLayout1.addView(btnLogin);
        Button btnLogout = new Button(this);
        btnLogout.setLayoutParams(buttonParams);
        btnLogout.setText("用户退出");
        btnLogout.setTag("btnLogout");
        btnLogout.setOnClickListener(this);
        subLayout1.addView(btnLogout);
        Button btnSwitch = new Button(this);
        btnSwitch.setLayoutParams(buttonParams);
        btnSwitch.setText("切换用户");
        btnSwitch.setTag("btnSwitch");
        btnSwitch.setOnClickListener(this);
        subLayout1.addView(btnSwitch);

        // The second row holds pay and the two floating toolbar toggles. The toggles call
        // doSetting with true and false.
        LinearLayout subLayout2 = new LinearLayout(this);
        subLayout2.setOrientation(LinearLayout.HORIZONTAL);
        subLayout2.setLayoutParams(rowParams);
        parentLayout.addView(subLayout2);
        Button btnPay = new Button(this);
        btnPay.setLayoutParams(buttonParams);
        btnPay.setText("用户支付");
        btnPay.setTag("btnPay");
        btnPay.setOnClickListener(this);
        subLayout2.addView(btnPay);
        Button btnToolBarShow = new Button(this);
        btnToolBarShow.setLayoutParams(buttonParams);
        btnToolBarShow.setText("工具栏开");
        btnToolBarShow.setTag("btnToolBarShow");
        btnToolBarShow.setOnClickListener(this);
        subLayout2.addView(btnToolBarShow);
        Button btnToolBarHide = new Button(this);
        btnToolBarHide.setLayoutParams(buttonParams);
        btnToolBarHide.setText("工具栏关");
        btnToolBarHide.setTag("btnToolBarHide");
        btnToolBarHide.setOnClickListener(this);
        subLayout2.addView(btnToolBarHide);

        // The third row pairs the user centre with the anti-addiction query.
        LinearLayout subLayout3 = new LinearLayout(this);
        subLayout3.setOrientation(LinearLayout.HORIZONTAL);
        subLayout3.setLayoutParams(rowParams);
        parentLayout.addView(subLayout3);
        Button btnUserCenter = new Button(this);
        btnUserCenter.setLayoutParams(buttonParams);
        btnUserCenter.setText("用户中心");
        btnUserCenter.setTag("btnUserCenter");
        btnUserCenter.setOnClickListener(this);
        subLayout3.addView(btnUserCenter);
        Button btnAntiAddiction = new Button(this);
        btnAntiAddiction.setLayoutParams(buttonParams);
        btnAntiAddiction.setText("防沉迷查询");
        btnAntiAddiction.setTag("btnAntiAddiction");
        btnAntiAddiction.setOnClickListener(this);
        subLayout3.addView(btnAntiAddiction);

        // The fourth row holds the three role actions: enter game, level up and quit role.
        LinearLayout subLayout4 = new LinearLayout(this);
        subLayout4.setOrientation(LinearLayout.HORIZONTAL);
        subLayout4.setLayoutParams(rowParams);
        parentLayout.addView(subLayout4);
        Button btnEnterGame = new Button(this);
        btnEnterGame.setLayoutParams(buttonParams);
        btnEnterGame.setText("进入游戏");
        btnEnterGame.setTag("btnEnterGame");
        btnEnterGame.setOnClickListener(this);
        subLayout4.addView(btnEnterGame);
        Button btnUpdateRole = new Button(this);
        btnUpdateRole.setLayoutParams(buttonParams);
        btnUpdateRole.setText("角色升级");
        btnUpdateRole.setTag("btnUpdateRole");
        btnUpdateRole.setOnClickListener(this);
        subLayout4.addView(btnUpdateRole);
        Button btnQuitRole = new Button(this);
        btnQuitRole.setLayoutParams(buttonParams);
        btnQuitRole.setText("角色退出");
        btnQuitRole.setTag("btnQuitRole");
        btnQuitRole.setOnClickListener(this);
        subLayout4.addView(btnQuitRole);

        // The fifth and sixth rows hold the data-centre buttons, two and then one, since a row
        // takes whatever buttons are added to it.
        LinearLayout subLayout5 = new LinearLayout(this);
        subLayout5.setOrientation(LinearLayout.HORIZONTAL);
        subLayout5.setLayoutParams(rowParams);
        parentLayout.addView(subLayout5);
        Button btnFYDataChannelId = new Button(this);
        btnFYDataChannelId.setLayoutParams(buttonParams);
        btnFYDataChannelId.setText("数据中心渠道Id");
        btnFYDataChannelId.setTag("btnFYDataChannelId");
        btnFYDataChannelId.setOnClickListener(this);
        subLayout5.addView(btnFYDataChannelId);
        Button btnFYDataAppKey = new Button(this);
        btnFYDataAppKey.setLayoutParams(buttonParams);
        btnFYDataAppKey.setText("数据中心AppKey");
        btnFYDataAppKey.setTag("btnFYDataAppKey");
        btnFYDataAppKey.setOnClickListener(this);
        subLayout5.addView(btnFYDataAppKey);

        LinearLayout subLayout6 = new LinearLayout(this);
        subLayout6.setOrientation(LinearLayout.HORIZONTAL);
        subLayout6.setLayoutParams(rowParams);
        parentLayout.addView(subLayout6);
        Button btnFYDataDeviceId = new Button(this);
        btnFYDataDeviceId.setLayoutParams(buttonParams);
        btnFYDataDeviceId.setText("数据中心设备Id");
        btnFYDataDeviceId.setTag("btnFYDataDeviceId");
        btnFYDataDeviceId.setOnClickListener(this);
        subLayout6.addView(btnFYDataDeviceId);

        // addContentView adds the root to the window's existing content rather than replacing it.
        // Because setContentView is never called, this tree is what the screen shows.
        addContentView(parentLayout, contentParams);
    }

}
