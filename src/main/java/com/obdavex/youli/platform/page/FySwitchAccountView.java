/*
 * Lets a player sign in again with one of the accounts already saved on the device, or start a QQ,
 * Weibo or WeChat login instead. onCreateView builds the screen once: it reads the saved users
 * into five parallel lists sorted newest first, finds the views, sets which third-party buttons
 * and labels show, and wires the clicks. The account drop-down, the row click and delete
 * listeners, and the delete dialog all read and change those shared lists and the selected token.
 * The login button sends that token to the fast-login request, whose success and failure callbacks
 * undo the busy state of the buttons.
 */
package com.obdavex.youli.platform.page;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdavex.youli.platform.activity.FYQQEntryActivity;
import com.obdavex.youli.platform.activity.FYWeiboEntryActivity;
import com.obdavex.youli.platform.control.FYBaseReq;
import com.obdavex.youli.platform.control.FYListenerHolder;
import com.obdavex.youli.platform.control.FYNativePageActivityManage;
import com.obdavex.youli.platform.control.FYToolBarConfigHolder;
import com.obdavex.youli.platform.control.FYweixinControl;
import com.obdavex.youli.platform.help.FYJsonUtil;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.help.FYUserDataStorage;
import com.obdavex.youli.platform.help.FyGetViewUtils;
import com.obdavex.youli.platform.view.widget.FYLoginLoadingDialog;
import com.obdavex.youli.platform.view.widget.FYToast;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换帐号界面fragment
 */
public class FySwitchAccountView extends FYBaseView implements View.OnClickListener {

    /**
     * Built in initView, so it exists only after onCreateView has run; onDestroyView and the
     * request callbacks rely on that.
     */
    public FYLoginLoadingDialog loadingDialog;
    /**
     * Passed to the loading dialog as its message while a login is running.
     */
    private CharSequence TITLE = "正在努力登录中..";
    private ImageButton fyswitchqqbutton;
    /**
     * fyswitch_account_num_input shows the label of the selected account; the qq, weibo and weixin
     * text views are labels whose visibility initView sets.
     */
    private TextView fyswitchweibotext, fyswitchqqtext, fyswitch_user_selected, fyswitch_account_num_input, fyswitchweixintext, fyswitchqqtextString, fyswitchweibotextstring;
    private Button fyswitchLoginButton;
    //微博button
    private ImageButton fyswitchweibobutton;
    //返回按钮
    private Button fyswitchlayout;
    //微信登录按钮
    private ImageButton fyswitchloginweixinbutton;
    //微信切换登录文本
    private TextView switchloginweixintext;
    //微信切换布局
    private LinearLayout fyswlayout;
    /**
     * Token of the account picked in the drop-down, sent by the fast-login request. It holds the
     * newest account's token after loading or after a delete, and the tapped row's token after a
     * pick.
     */
    private String token = "";
    private Tencent mTencent = null;
    //listview
    private ListView listview;
    //adapter
    private SwitchUserListAdapter userListAdapter;
    /**
     * userIds, nickNames, tokens, useraccount and accounts are parallel: index i in each describes
     * the same saved user. Every add and remove must touch all five at the same index, or rows
     * will show one user and log in as another.
     */
    private ArrayList<String> userIds = new ArrayList<String>();
    private ArrayList<String> nickNames = new ArrayList<String>();
    private ArrayList<String> tokens = new ArrayList<String>();
    private ArrayList<String> useraccount = new ArrayList<String>();
    //用户账号列表
    private ArrayList<String> accounts = new ArrayList<String>();
    //下拉列表
    private PopupWindow fySwitchPopupWindow;
    /**
     * The drop-down popup takes its width from this row, and a tap on the row opens the popup.
     */
    private LinearLayout fyObdavexAccountView;

    /**
     * Cached root view, so a second onCreateView on the same fragment returns it without inflating
     * or reading storage again.
     */
    private View view;
    /**
     * Anchor under which the account drop-down opens.
     */
    private View fastlogin_devider_line;

    //监听通知
    IUiListener loginListener = new BaseUiListener() {
        // Overrides doComplete only to log; onComplete in BaseUiListener does not call it, so a
        // completed QQ authorization still just finishes the activity.
        @Override
        protected void doComplete(JSONObject values) {
            Log.d("FYSDK", "jsonResponse" + values.toString());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The dialog is cancelled here so it does not stay on screen after the fragment's views are
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    public void onPause() {
        super.onPause();
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The setup order matters: initDropListData must fill the lists before initView writes
        // useraccount.get(0) into the account field. ListViewInit runs last and gives the adapter
        // the same nickNames list that later deletes change.
        if (view == null) {
            view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fyswitchlayout"), container, false);
            //背景半透明
            view.getBackground().setAlpha(240);
            //初始化下拉列表数据
            initDropListData();
            //初始化视图
            initView(view);
            //QQ可用性
            setQQEnable();
            //微博可用性
            setWeiboEnable();
            //微信可用性
            setWeixinEnable();
            //事件监听初始化
            initlistner();
            //ListView初始化
            ListViewInit();

        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view's id with an id looked up by resource name at run
        // time, because the ids are not compile-time constants here.
        if (v.getId() == FYReSourceUtil.getId(getActivity(), "fyswitchlayout")) {
            switchFragment(new FYWelcomeView());
        } else if (v.getId() == FYReSourceUtil.getId(getActivity(), "fyswitchweibobutton")) {
            //微博登录
            Intent intent = new Intent(getActivity(), FYWeiboEntryActivity.class);
            getActivity().startActivity(intent);
            // finish() is posted to the next pass of the main loop, so the entry activity's start
            // is under way before this activity closes.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            });

        } else if (v.getId() == FYReSourceUtil.getId(getActivity(), "fyswitchqqbutton")) {
            Intent intent = new Intent(getActivity(), FYQQEntryActivity.class);
            getActivity().startActivity(intent);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            });
        } else if (v.getId() == FYReSourceUtil.getId(getActivity(), "fyObdavexAccountView") || v.getId() == FYReSourceUtil.getId(getActivity(), "fyswitch_user_selected")) {
            // The popup is built on first open because fyObdavexAccountView.getWidth() is 0 until
            // layout has run, and the popup takes that width.
            if (fySwitchPopupWindow == null) {
                initPopupWindow();
            }
            // A second tap while the list is open does nothing; the popup is shown 3 pixels up
            // from the divider so it overlaps the line.
            if (!fySwitchPopupWindow.isShowing()) {
                fyswitch_user_selected.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "dropdownbuttonnormal"));
                fySwitchPopupWindow.showAsDropDown(fastlogin_devider_line, 0, -3);
            }

        } else if (v.getId() == FYReSourceUtil.getId(getActivity(), "fyswitchLoginButton")) {
            // The login and QQ/Weibo buttons stay disabled until success or failure in
            // FYUserTokenLogin turns them back on. That blocks a second request for the same
            // click.
            fyswitchLoginButton.setEnabled(false);
            fyswitchLoginButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_gray_button"));
            fyswitchLoginButton.setText("登录中...");
            fyswitchweibobutton.setEnabled(false);
            fyswitchqqbutton.setEnabled(false);
            //判断loadingDialog进度条是否显示
            if (!loadingDialog.isShowing())
                loadingDialog.show();
            //快速登录
            FYUserTokenLogin fyTokenLogin = new FYUserTokenLogin(getActivity(), token);
            // Sends the token chosen in the drop-down, or the newest account's token if the user
            // never opened the drop-down.
            fyTokenLogin.execute();
        } else if (v.getId() == FYReSourceUtil.getId(getActivity(), "fyswitchloginweixinbutton") || v.getId() == FYReSourceUtil.getId(getActivity(), "fyswitchweixintext") || v.getId() == FYReSourceUtil.getId(getActivity(), "switchloginweixintext")) {
            //微信授权登录
            if (!FYweixinControl.getInstance().IsWXIntalled(getActivity())) {
                FYToast.show(getActivity(), "请下载安装微信");
            } else {
                //判断loadingDialog进度条是否显示
                if (!loadingDialog.isShowing())
                    loadingDialog.show();
                FYweixinControl.getInstance().WXLogin(getActivity(), "login");
            }
        }
    }

    //listview数据初始化
    private void ListViewInit() {
        // The list view is inflated with no parent because the popup, not this layout, will hold
        // it.
        if (listview == null) {
            listview = (ListView) LayoutInflater.from(getActivity()).inflate(FYReSourceUtil.getLayoutId(getActivity(), "listswitchlogin"), null);
            // The adapter holds the same nickNames instance, so removals made in
            // deleteDropListData show after notifyDataSetChanged.
            userListAdapter = new SwitchUserListAdapter(getActivity(), nickNames);
            listview.setAdapter(userListAdapter);
        }
    }

    /**
     * Reads the saved users as one JSON object keyed by user id, each value holding at least time
     * and token. It fills the parallel lists in order of the time strings, newest first.
     */
    public void initDropListData() {
        HashMap<String, String> sortMap = new HashMap<String, String>();

        String usersStr = FYUserDataStorage.loadAllUsers(getActivity());

        JSONObject usersJson = FYJsonUtil.stringToJson(usersStr);
        try {
            Iterator<String> iterator = usersJson.keys();
            while(iterator.hasNext()){
                String userId = iterator.next();
                JSONObject user = usersJson.getJSONObject(userId);
                // The map is keyed by the time string, so two users with the same time keep only
                // the last one read, and the other is not listed.
                sortMap.put(user.getString("time"), userId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<String> timeList = new ArrayList<String>();
        Set<String> times = sortMap.keySet();
        Iterator<String> iterator = times.iterator();
        while (iterator.hasNext()) {
            String time = iterator.next();
            timeList.add(time);
        }

        // The times are compared as strings, then reversed. For example, "20" sorts ahead of "15",
        // which puts the most recent login first.
        Collections.sort(timeList);
        Collections.reverse(timeList);

        try{
            Iterator<String> timeIterator = timeList.iterator();
            while (timeIterator.hasNext()) {
                String time = timeIterator.next();
                String userId = sortMap.get(time);
                userIds.add(userId);
                JSONObject user = usersJson.getJSONObject(userId);
                // The names cross over: nickNames gets the JSON username and accountname gets the
                // JSON nickname. Both fall back to the user id, and account falls back to the
                // username.
                String nickName = user.optString("username", userId);
                String accountname = user.optString("nickname", userId);
                String account = user.optString("account", nickName);
                //判断account格式
                if (account.length() > 2) {
                    if (account.substring(0, 2).equals("qq") || account.subSequence(0, 2).equals("dw")) {
                        useraccount.add(accountname);
                    } else if (account.substring(0, 2).equals("wb")) {
                        useraccount.add(accountname);
                    } else if (account.substring(0, 2).equals("wx")) {
                        useraccount.add(accountname);
                    } else {
                        useraccount.add(account);
                    }
                } else {
                    useraccount.add(account);
                }
                // The account string is kept as is, prefix included, whatever label was chosen for
                // display.
                accounts.add(account);

                nickNames.add(nickName);
                // getString throws if a user has no token. The catch then ends the whole loop, so
                // the lists stop at the users read so far. That entry's id, names and account are
                // already added, so only tokens is one short.
                String token = user.getString("token");
                tokens.add(token);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        // With no users loaded, token stays at its initial value.
        if (tokens.size() != 0) {
            token = tokens.get(0);
        }
    }

    //删除用戶数据
    private void deleteDropListData(int index) {
        // The user is removed from storage first, then the same index is removed from every
        // parallel list, so the lists stay aligned.
        FYUserDataStorage.removeUser(getActivity(), userIds.get(index));
        userIds.remove(index);
        nickNames.remove(index);
        tokens.remove(index);
        useraccount.remove(index);
        accounts.remove(index);
        userListAdapter.notifyDataSetChanged();
        // When the last account is deleted, the activity closes and the welcome page opens.
        // Otherwise the selection resets to the now-first, newest remaining account, whatever had
        // been picked before.
        if (nickNames.isEmpty()) {
            getActivity().finish();
            FYNativePageActivityManage.getInstance().gotoFragment(getActivity(), "FYWelcomeView", null);
        } else {
            token = tokens.get(0);
            fyswitch_account_num_input.setText(useraccount.get(0));
        }

    }

    /**
     * 创建PopupWindow
     */
    private void initPopupWindow() {
        // 一个自定义的布局，作为显示的内容
        fySwitchPopupWindow = new PopupWindow(listview, fyObdavexAccountView.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // The width is read here, on first open, because the row has no measured width before
        // layout. The background drawable is what lets a touch outside close the popup.
        fySwitchPopupWindow.setOutsideTouchable(true);
        fySwitchPopupWindow.setFocusable(true);
        // 设置点击窗口外边窗口消失
        fySwitchPopupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(FYReSourceUtil.getDrawableId(getActivity(), "fy_drop")));
    }

    /**
     * 初始化view
     */
    private void initView(View view) {

        // The dialog is created with the views, so onDestroyView and the request callbacks can use
        // it without a null check.
        loadingDialog = new FYLoginLoadingDialog(getActivity(), TITLE);
        /**
         * 获取按钮
         */
        fyswitchlayout = (Button) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyswitchlayout"));
        fyswitchweibobutton = (ImageButton) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyswitchweibobutton"));
        fyswitchqqbutton = (ImageButton) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyswitchqqbutton"));
        /**
         * 获取文本框
         */
        fyswitchqqtext = (TextView) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyswitchqqtext"));
        fyswitchweibotext = (TextView) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyswitchweibotext"));
        fyswitch_user_selected = (TextView) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyswitch_user_selected"));
        fyswitch_account_num_input = (TextView) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyswitch_account_num_input"));
        /***
         * 获取线性布局
         */
        fyObdavexAccountView = (LinearLayout) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyObdavexAccountView"));
        fastlogin_devider_line = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fastlogin_devider_line"));
        /**
         * 设置默认显示
         */
        fyswitch_account_num_input.setText(useraccount.get(0));
        /**
         * 登录按钮
         */
        fyswitchLoginButton = (Button) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyswitchLoginButton"));
        /**
         * 初始化登陆方式
         */
        fyswitchqqtextString = (TextView) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyswitchqqtextString"));
        fyswitchweibotextstring = (TextView) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyswitchweibotextstring"));
        /**
         * 切换微信登录
         */
        fyswitchloginweixinbutton = (ImageButton) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyswitchloginweixinbutton"));
        fyswitchweixintext = (TextView) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyswitchweixintext"));
        switchloginweixintext = (TextView) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "switchloginweixintext"));
        //微信布局
        fyswlayout = (LinearLayout) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyswlayout"));

        // WeChat switch 0 hides every WeChat view. Switch 1 shows the WeChat layout, button and
        // switch label only when WeChat is installed. Other values leave the views as the layout
        // sets them.
        if (FYToolBarConfigHolder.getInstance().getWeixinSwitch() == 0) {
            fyswlayout.setVisibility(View.GONE);
            fyswitchloginweixinbutton.setVisibility(View.GONE);
            fyswitchweixintext.setVisibility(View.GONE);
            switchloginweixintext.setVisibility(View.GONE);
        } else if (FYToolBarConfigHolder.getInstance().getWeixinSwitch() == 1) {
            if (FYweixinControl.getInstance().IsWXIntalled(getActivity())) {
                fyswlayout.setVisibility(View.VISIBLE);
                fyswitchloginweixinbutton.setVisibility(View.VISIBLE);
                switchloginweixintext.setVisibility(View.VISIBLE);
            } else {
                fyswlayout.setVisibility(View.GONE);
                fyswitchloginweixinbutton.setVisibility(View.GONE);
                fyswitchweixintext.setVisibility(View.GONE);
                switchloginweixintext.setVisibility(View.GONE);
            }
        }


        // Reads the last third-party login type. With none stored, the plain text labels show
        // instead of the QQ and Weibo labels, and the WeChat rule above is applied again.
        if (loadWebLoginType(getActivity()) == null) {
            fyswitchqqtext.setVisibility(View.GONE);
            fyswitchweibotext.setVisibility(View.GONE);
            fyswitchqqtextString.setVisibility(View.VISIBLE);
            fyswitchweibotextstring.setVisibility(View.VISIBLE);
            if (FYToolBarConfigHolder.getInstance().getWeixinSwitch() == 0) {
                fyswlayout.setVisibility(View.GONE);
                fyswitchloginweixinbutton.setVisibility(View.GONE);
                fyswitchweixintext.setVisibility(View.GONE);
                switchloginweixintext.setVisibility(View.GONE);
            } else if (FYToolBarConfigHolder.getInstance().getWeixinSwitch() == 1) {
                if (FYweixinControl.getInstance().IsWXIntalled(getActivity())) {
                    fyswlayout.setVisibility(View.VISIBLE);
                    fyswitchloginweixinbutton.setVisibility(View.VISIBLE);
                    switchloginweixintext.setVisibility(View.VISIBLE);
                } else if (!FYweixinControl.getInstance().IsWXIntalled(getActivity())) {
                    fyswlayout.setVisibility(View.GONE);
                    fyswitchloginweixinbutton.setVisibility(View.GONE);
                    fyswitchweixintext.setVisibility(View.GONE);
                    switchloginweixintext.setVisibility(View.GONE);
                }
            }
        } else if (loadWebLoginType(getActivity()).equals("qq")) {

            if (FYToolBarConfigHolder.getInstance().getQqEnable() == 0) {
                fyswitchqqtext.setVisibility(View.GONE);
                fyswitchweibotext.setVisibility(View.GONE);
                fyswitchqqtextString.setVisibility(View.VISIBLE);
                fyswitchweibotextstring.setVisibility(View.VISIBLE);
            } else if (FYToolBarConfigHolder.getInstance().getQqEnable() == 1) {
                fyswitchqqtext.setVisibility(View.VISIBLE);
                fyswitchweibotext.setVisibility(View.GONE);
                fyswitchqqtextString.setVisibility(View.GONE);
                fyswitchweibotextstring.setVisibility(View.VISIBLE);
                if (FYToolBarConfigHolder.getInstance().getWeixinSwitch() == 0) {
                    fyswlayout.setVisibility(View.GONE);
                    fyswitchloginweixinbutton.setVisibility(View.GONE);
                    fyswitchweixintext.setVisibility(View.GONE);
                    switchloginweixintext.setVisibility(View.GONE);
                } else if (FYToolBarConfigHolder.getInstance().getWeixinSwitch() == 1) {
                    if (FYweixinControl.getInstance().IsWXIntalled(getActivity())) {
                        fyswlayout.setVisibility(View.VISIBLE);
                        fyswitchloginweixinbutton.setVisibility(View.VISIBLE);
                        switchloginweixintext.setVisibility(View.VISIBLE);
                    } else {
                        fyswlayout.setVisibility(View.GONE);
                        fyswitchloginweixinbutton.setVisibility(View.GONE);
                        fyswitchweixintext.setVisibility(View.GONE);
                        switchloginweixintext.setVisibility(View.GONE);
                    }
                }
            }
        } else if (loadWebLoginType(getActivity()).equals("weibo")) {
            // For a last Weibo login, the Weibo label shows only when Weibo is enabled (1). When
            // disabled (0), both plain labels show.
            if (FYToolBarConfigHolder.getInstance().getWeiboEnable() == 0) {
                fyswitchqqtext.setVisibility(View.GONE);
                fyswitchweibotext.setVisibility(View.GONE);
                fyswitchqqtextString.setVisibility(View.VISIBLE);
                fyswitchweibotextstring.setVisibility(View.VISIBLE);
            } else if (FYToolBarConfigHolder.getInstance().getWeiboEnable() == 1) {
                fyswitchqqtext.setVisibility(View.GONE);
                fyswitchweibotext.setVisibility(View.VISIBLE);
                fyswitchqqtextString.setVisibility(View.VISIBLE);
                fyswitchweibotextstring.setVisibility(View.GONE);
                if (FYToolBarConfigHolder.getInstance().getWeixinSwitch() == 0) {
                    fyswlayout.setVisibility(View.GONE);
                    fyswitchloginweixinbutton.setVisibility(View.GONE);
                    fyswitchweixintext.setVisibility(View.GONE);
                    switchloginweixintext.setVisibility(View.GONE);
                } else if (FYToolBarConfigHolder.getInstance().getWeixinSwitch() == 1) {
                    if (FYweixinControl.getInstance().IsWXIntalled(getActivity())) {
                        fyswlayout.setVisibility(View.VISIBLE);
                        fyswitchloginweixinbutton.setVisibility(View.VISIBLE);
                        switchloginweixintext.setVisibility(View.VISIBLE);
                    } else {
                        fyswlayout.setVisibility(View.GONE);
                        fyswitchloginweixinbutton.setVisibility(View.GONE);
                        fyswitchweixintext.setVisibility(View.GONE);
                        switchloginweixintext.setVisibility(View.GONE);
                    }
                }
            }
        } else if (loadWebLoginType(getActivity()).equals("weixin")) {
            // For a last WeChat login, both plain QQ and Weibo labels show whether WeChat is
            // enabled or not. When it is enabled, installed and switched on, the
            // fyswitchweixintext label replaces switchloginweixintext.
            if (FYToolBarConfigHolder.getInstance().getWeixinEnable() == 0) {
                fyswitchqqtext.setVisibility(View.GONE);
                fyswitchweibotext.setVisibility(View.GONE);
                fyswitchqqtextString.setVisibility(View.VISIBLE);
                fyswitchweibotextstring.setVisibility(View.VISIBLE);
            } else if (FYToolBarConfigHolder.getInstance().getWeixinEnable() == 1) {
                fyswitchqqtext.setVisibility(View.GONE);
                fyswitchweibotext.setVisibility(View.GONE);
                fyswitchqqtextString.setVisibility(View.VISIBLE);
                fyswitchweibotextstring.setVisibility(View.VISIBLE);
                if (FYToolBarConfigHolder.getInstance().getWeixinSwitch() == 0) {
                    fyswlayout.setVisibility(View.GONE);
                    fyswitchloginweixinbutton.setVisibility(View.GONE);
                    fyswitchweixintext.setVisibility(View.GONE);
                    switchloginweixintext.setVisibility(View.GONE);
                } else if (FYToolBarConfigHolder.getInstance().getWeixinSwitch() == 1) {
                    if (FYweixinControl.getInstance().IsWXIntalled(getActivity())) {
                        fyswlayout.setVisibility(View.VISIBLE);
                        fyswitchloginweixinbutton.setVisibility(View.VISIBLE);
                        fyswitchweixintext.setVisibility(View.VISIBLE);
                        switchloginweixintext.setVisibility(View.GONE);
                    } else {
                        fyswlayout.setVisibility(View.GONE);
                        fyswitchloginweixinbutton.setVisibility(View.GONE);
                        fyswitchweixintext.setVisibility(View.GONE);
                        switchloginweixintext.setVisibility(View.GONE);
                    }
                }
            }
        }

        // The root view must be focusable and hold focus, or it will not get key events and the
        // Back handler below will not run.
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back only tells the shared login listener that login was cancelled.
                        FYListenerHolder.getInstence().getListener().loginCancel();

                    }
                }
                // Returning false lets the host still apply its normal Back handling after the
                // listener is notified.
                return false;
            }
        });

    }

    /**
     * 初始化事件监听
     */
    private void initlistner() {
        fyswitchlayout.setOnClickListener(this);
        fyswitchqqbutton.setOnClickListener(this);
        fyswitchweibobutton.setOnClickListener(this);
        fyswitch_user_selected.setOnClickListener(this);
        fyswitchLoginButton.setOnClickListener(this);
        fyObdavexAccountView.setOnClickListener(this);
        fyswitchloginweixinbutton.setOnClickListener(this);
        fyswitchweixintext.setOnClickListener(this);
        switchloginweixintext.setOnClickListener(this);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("FYSDK", "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
    }


    /**
     * Returns null when the preference was never written. That value selects the no-history branch
     * in initView.
     */
    private String loadWebLoginType(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences dataStorage = context.getSharedPreferences("weblogintype", Context.MODE_PRIVATE);
        return dataStorage.getString("weblogin", null);
    }

    /**
     * True only for a non-blank string made wholly of digits. For example, "12345" gives true,
     * while "", "  ", "a1" and " 12" give false; the match runs on the untrimmed string, so the
     * leading space fails.
     */
    private static final boolean isNumeric(String s) {
        if (s != null && !"".equals(s.trim()))
            return s.matches("^[0-9]*$");
        else
            return false;
    }

    /**
     * qq可用性
     */
    public void setQQEnable() {
        // 1 enables the QQ button with its normal image and 0 disables it with the grey one. Other
        // values leave the button as it is.
        int QQenable = FYToolBarConfigHolder.getInstance().getQqEnable();
        if (QQenable == 1) {
            fyswitchqqbutton.setEnabled(true);
            fyswitchqqbutton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "qqbutton"));
        } else if (QQenable == 0) {
            fyswitchqqbutton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "qqdisable"));
            fyswitchqqbutton.setEnabled(false);
        }
    }

    /**
     * 微博可用性
     */
    public void setWeiboEnable() {
        // Same rule as setQQEnable, for the Weibo button and its images.
        int WeiboEnable = FYToolBarConfigHolder.getInstance().getWeiboEnable();
        if (WeiboEnable == 1) {
            fyswitchweibobutton.setEnabled(true);
            fyswitchweibobutton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "weibobutton"));

        } else if (WeiboEnable == 0) {
            fyswitchweibobutton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "weibodisable"));
            fyswitchweibobutton.setEnabled(false);
        }
    }

    /**
     * 微信可用性
     */
    public void setWeixinEnable() {
        // Same rule for the WeChat button. This uses the WeChat enable flag, not the WeChat switch
        // that initView uses for visibility.
        int WeixinEnable = FYToolBarConfigHolder.getInstance().getWeixinEnable();
        if (WeixinEnable == 1) {
            fyswitchloginweixinbutton.setEnabled(true);
            fyswitchloginweixinbutton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "weixinbutton"));
        } else if (WeixinEnable == 0) {
            fyswitchloginweixinbutton.setEnabled(false);
            fyswitchloginweixinbutton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "weixindisable"));
        }
    }


    //qq授权监听
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // The response is cast to JSONObject without a check, so any other response type
            // throws here.
            JSONObject jsonResponse = (JSONObject) response;
            jsonResponse.optString("access_token");
            jsonResponse.optString("openid");
            // 响应中含有access_token，不写入日志
            Log.d("FYSDK", "jsonResponse received");
            // Success, error and cancel all finish the host activity, so every QQ authorization
            // outcome ends this screen.
            getActivity().finish();

        }

        protected void doComplete(JSONObject values) {
            Log.d("FYSDK", "jsonResponse" + values.toString());

        }

        @Override
        public void onError(UiError e) {
            Log.d("FYSDK", "jsonResponse" + e.toString());
            getActivity().finish();
        }

        @Override
        public void onCancel() {
            getActivity().finish();

        }

    }

    //快速登录请求
    class FYUserTokenLogin extends FYBaseReq {
        private Context context;
        private String token;

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String getAction() {
            // Server action for logging in with a saved token instead of a password.
            return "user/fast-login";
        }

        @Override
        protected String getParameterStr() {
            // Adds the URL-encoded selected token to the base request parameters.
            return super.getParameterStr() + "&token=" + FYPlatformUtils.urlEncoding(token);
        }

        @Override
        protected void success(Map result) {
            super.success(result);
            // The request can finish after the fragment is detached; isAdded() skips all view work
            // then, since getActivity() would be null.
            if (isAdded()) {
                //判断loadingDialog进度条是否显示
                if (loadingDialog.isShowing())
                    loadingDialog.cancel();
                // The data entry of the reply goes to loginSuceess, inherited from the base view,
                // before the buttons are restored.
                loginSuceess((Map) result.get("data"));
                fyswitchLoginButton.setEnabled(true);
                fyswitchLoginButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
                fyswitchLoginButton.setText(FYReSourceUtil.getStringId(getActivity(), "account_login_label"));

                // Each third-party button is turned back on only if its config flag is 1, so
                // buttons disabled by config stay disabled. The WeChat button is checked too,
                // although the click handler never disabled it.
                if (FYToolBarConfigHolder.getInstance().getQqEnable() == 1) {
                    fyswitchqqbutton.setEnabled(true);
                }
                if (FYToolBarConfigHolder.getInstance().getWeiboEnable() == 1) {
                    fyswitchweibobutton.setEnabled(true);
                }
                if (FYToolBarConfigHolder.getInstance().getWeixinEnable() == 1) {
                    fyswitchloginweixinbutton.setEnabled(true);
                }
            }
        }

        @Override
        protected void failure(Map result) {
            super.failure(result);
            if (isAdded()) {
                //判断loadingDialog进度条是否显示
                if (loadingDialog.isShowing())
                    loadingDialog.cancel();
                // loginFailure runs only for a non-null result; the buttons are restored in both
                // cases.
                if (result != null) {
                    loginFailure(result);
                }
                fyswitchLoginButton.setEnabled(true);
                fyswitchLoginButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
                fyswitchLoginButton.setText(FYReSourceUtil.getStringId(getActivity(), "account_login_label"));

                if (FYToolBarConfigHolder.getInstance().getQqEnable() == 1) {
                    fyswitchqqbutton.setEnabled(true);
                }
                if (FYToolBarConfigHolder.getInstance().getWeiboEnable() == 1) {
                    fyswitchweibobutton.setEnabled(true);
                }
                if (FYToolBarConfigHolder.getInstance().getWeixinEnable() == 1) {
                    fyswitchloginweixinbutton.setEnabled(true);
                }
            }
        }

        /**
         * The token goes both to the base request and to this class's own field, which
         * getParameterStr reads.
         */
        public FYUserTokenLogin(Context context, String token) {
            super(context, token);
            this.context = context;
            this.token = token;
        }
    }

    /**
     * Asks to confirm deleting the saved account at a fixed list index. It is an inner class, so
     * it works directly on the enclosing fragment's lists and popup.
     */
    class FYDelDialogs extends DialogFragment implements View.OnClickListener {

        private View view;
        //删除按钮
        private Button fylogindeleteok;
        //取消按钮
        private Button fylogincancelok;

        private int index;

        /**
         * The index is fixed when the dialog is made; it must still point at the same user when
         * the user confirms.
         */
        public FYDelDialogs(int index) {
            this.index = index;
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fy_delete_dialog"), container, false);
            fylogindeleteok = (Button) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fylogindeleteok"));
            fylogincancelok = (Button) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fylogincancelok"));
            fylogindeleteok.setOnClickListener(this);
            fylogincancelok.setOnClickListener(this);

            // Touches outside do not close the dialog, so it ends only through its delete or
            // cancel button.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background leaves only the dialog's own layout showing.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置透明
            return view;

        }

        @Override
        public void onClick(View v) {
            if (v.getId() == FYReSourceUtil.getId(getActivity(), "fylogindeleteok")) {
                // Deletes storage and list entries first. The popup check uses the fragment's
                // popup, which exists because a delete can only start from a popup row.
                deleteDropListData(index);
                if (fySwitchPopupWindow.isShowing()) {
                    fySwitchPopupWindow.dismiss();
                }
                dismiss();
            } else if (v.getId() == FYReSourceUtil.getId(getActivity(), "fylogincancelok")) {
                dismiss();
            }
        }
    }

    /**
     * 删除onClickListener
     */
    class ItemdeleteListener implements View.OnClickListener {

        /**
         * Row position this delete icon belongs to, captured when the row is bound.
         */
        private int index;

        public ItemdeleteListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {

            // The popup is closed before the dialog opens, so the dialog is not stacked under the
            // focusable popup.
            if (fySwitchPopupWindow.isShowing()) {
                fySwitchPopupWindow.dismiss();
            }
            FYDelDialogs fyDelDialog = new FYDelDialogs(index);
            fyDelDialog.show(getFragmentManager(), "loginView");
        }
    }

    /*
    用户账号名称onclickListener
     */
    class ItemClickListener implements View.OnClickListener {

        /**
         * Row position whose token and label are used when the row is tapped.
         */
        private int index;

        public ItemClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {

            // Picking a row only changes the selection; no login happens until the login button is
            // pressed.
            token = tokens.get(index);
            fyswitch_account_num_input.setText(useraccount.get(index));
            fySwitchPopupWindow.dismiss();
        }
    }


    /**
     * 用户名称选择adapter
     */
    class SwitchUserListAdapter extends BaseAdapter {

        /**
         * The same list object as the fragment's nickNames, so the count follows deletes.
         */
        private ArrayList<String> nickNames;
        private Context context;

        public SwitchUserListAdapter(Context context, ArrayList<String> nickNames) {
            this.context = context;
            this.nickNames = nickNames;
        }

        @Override
        public int getCount() {
            return nickNames.size();
        }

        @Override
        public Object getItem(int position) {
            return nickNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; items carry no stable id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                                  ViewGroup parent) {
            // A new click listener with the current position is set on every bind, because a
            // recycled row may now show another user.
            final int id = position;
            ListItemView item;
            // Standard holder pattern: the child views are found once per inflated row and kept in
            // the row's tag.
            if (convertView == null) {
                item = new ListItemView();
                convertView = LayoutInflater.from(getActivity())
                        .inflate(FYReSourceUtil.getLayoutId(getActivity(), "fy_login_user"),
                                parent, false);
                item.imUserIcon = (ImageView) convertView.findViewById(FYReSourceUtil.getId(getActivity(), "imageUserIcon"));
                item.tvUser = (TextView) convertView.findViewById(FYReSourceUtil.getId(getActivity(), "tvUserText"));
                item.imDelete = (ImageButton) convertView.findViewById(FYReSourceUtil.getId(getActivity(), "userdelte"));
                convertView.setTag(item);
            } else {
                item = (ListItemView) convertView.getTag();
            }

            // Each pass sets the same text and icon for this position, so the result is the same
            // as one pass.
            for (int i = 0; i < nickNames.size(); i++) {
                item.tvUser.setText(useraccount.get(position));
                // The prefix check needs a nickNames entry of at least two characters. A qq, dw,
                // wb or wx prefix gets its platform icon, unless the displayed name is all digits,
                // which gets the obdavex icon. Any other prefix always gets the obdavex icon.
                String userString = nickNames.get(position);
                String userStringName = useraccount.get(position);
                //判断用戶名格式 qq,dw,obdavex,wb,wx
                if (userString.subSequence(0, 2).equals("qq") || userString.subSequence(0, 2).equals("dw")) {

                    // Example: nickNames entry "qq_abc" with label "Tom" gets the QQ icon, while
                    // the same entry with label "10086" gets the default account icon.
                    if (isNumeric(userStringName)) {
                        item.imUserIcon.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "accounttypefeiyu"));
                    } else {
                        item.imUserIcon.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "accounttypeqq"));
                    }


                } else if (userString.subSequence(0, 2).equals("wb")) {

                    if (isNumeric(userStringName)) {
                        item.imUserIcon.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "accounttypefeiyu"));
                    } else {
                        item.imUserIcon.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "accounttypeweibo"));

                    }
                } else if (userString.subSequence(0, 2).equals("wx")) {
                    if (isNumeric(userStringName)) {
                        item.imUserIcon.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "accounttypefeiyu"));
                    } else {
                        item.imUserIcon.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "accounttypeweixin"));
                    }

                } else {
                    item.imUserIcon.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "accounttypefeiyu"));
                }

            }

            //监听删除按钮
            item.imDelete.setOnClickListener(new ItemdeleteListener(id));
            //账号名称onclick事件
            convertView.setOnClickListener(new ItemClickListener(id));


            // The returned row carries fresh delete and row listeners bound to this position.
            return convertView;
        }


        /**
         * Holder kept in each row's tag so recycled rows skip the view lookups.
         */
        public final class ListItemView {
            private ImageView imUserIcon;
            private TextView tvUser;
            private ImageButton imDelete;
        }
    }
}
