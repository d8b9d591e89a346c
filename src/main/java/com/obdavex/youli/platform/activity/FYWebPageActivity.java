/*
 * Full-screen host that shows one fragment chosen by name. onCreate hides the title and the
 * navigation bar, makes the window full screen with a resizing soft keyboard, inflates the
 * fywebview layout and calls initWebView. initWebView reads the name from the intent extra under
 * FYWebPageActivityManage.TAG and puts the fragment that FYWebPageActivityManage returns into the
 * fyUserWeb container. AndroidBug5497Workaround is applied only after the content view is set.
 */
package com.obdavex.youli.platform.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obdavex.youli.platform.control.FYWebPageActivityManage;
import com.obdavex.youli.platform.help.AndroidBug5497Workaround;
import com.obdavex.youli.platform.help.FYLogUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;

public class FYWebPageActivity extends Activity {

    public static final String FYWeiboPage = "FYPWeiboPage";//微博
    public static final String FYQQPage = "FYPQQLoginPage";//QQ
    public static final String FYPaypage = "FYPaypage";//充值
    public static final String FYUserCenterPage = "FYUserCenterPage";//用户中心
    public static final String FYDatapage = "FYDatapage";

    public static final String FYPricyPage = "FYPricyPage";//数据采集条款、隐私条款

    View main;
    private int currentApiVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // The immersive flags used below exist from API 19 on, so older devices get only the
        // FLAG_FULLSCREEN window flag set further down.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            final View decorView = getWindow().getDecorView();
            FYLogUtils.d("lllonOn");
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int visibility) {
                    FYLogUtils.d("lllonOnCreate" + visibility + "4");
                    // A zero FULLSCREEN bit means the system bars were shown, for example after a
                    // touch or when the keyboard opens; the immersive sticky flags are then set
                    // again so the bars hide once more.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        FYLogUtils.d("lllonOnCreate");
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        }
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // ADJUST_RESIZE shrinks the layout when the keyboard opens, and STATE_HIDDEN keeps the
        // keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        main = LayoutInflater.from(this).inflate(FYReSourceUtil.getLayoutId(getApplicationContext(), "fywebview"), null);
        main.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(main);
        initWebView();
        AndroidBug5497Workaround.assistActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initWebView() {
        FragmentTransaction fragmentTransactions = this.getFragmentManager().beginTransaction();
        String fragmentName = getIntent().getStringExtra(FYWebPageActivityManage.TAG);
        // replace removes any fragment already in the fyUserWeb container before adding the one
        // named by the launching intent.
        fragmentTransactions.replace(FYReSourceUtil.getId(this.getApplicationContext(), "fyUserWeb"), FYWebPageActivityManage.getFragment(this, fragmentName));
        fragmentTransactions.commit();
    }
}
