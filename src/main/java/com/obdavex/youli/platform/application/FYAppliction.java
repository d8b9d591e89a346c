/*
 * Registers the Weibo SDK for the process with a fixed app key, redirect URL and permission scope,
 * and keeps a static reference to the running Application.
 */
package com.obdavex.youli.platform.application;

import android.app.Application;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * The Weibo SDK is installed once per process in onCreate. getInstance returns this object once
 * it is created.
 */
public class FYAppliction extends  Application{
    private static FYAppliction mInstance;

    public static final String REDIRECT_URL = "https://pass-m.sdk-host.example/weibo/check";
    /**
     * Comma-separated Weibo permission names, passed unchanged to AuthInfo.
     */
    public  static  final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    private String sxd2Appkey = "YOUR_WEIBO_APP_KEY";
    public static FYAppliction getInstance() {
        // A call before onCreate creates a bare Application that Android never attached to a
        // context; onCreate then replaces it with the real instance.
        if (mInstance == null)
            mInstance = new FYAppliction();
        return mInstance;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        WbSdk.install(getApplicationContext(),new AuthInfo(this, sxd2Appkey, REDIRECT_URL, SCOPE));
    }
}
