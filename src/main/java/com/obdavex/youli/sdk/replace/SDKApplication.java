package com.obdavex.youli.sdk.replace;

import android.annotation.SuppressLint;
import android.app.Application;

import com.obdavex.youli.sdk.SDKAccount;

@SuppressLint("NewApi")
public class SDKApplication extends com.obdavex.youli.platform.application.FYAppliction {

    @SuppressLint("NewApi")
    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDKAccount.getInstance().doApplication(this.getApplicationContext());
    }
}
