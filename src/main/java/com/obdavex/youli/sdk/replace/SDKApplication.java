/*
 * Application subclass that runs the base platform application's onCreate first, then passes the
 * application context to SDKAccount.doApplication.
 */
package com.obdavex.youli.sdk.replace;

import android.annotation.SuppressLint;
import com.obdavex.youli.platform.application.FYAppliction;

import com.obdavex.youli.sdk.SDKAccount;

@SuppressLint("NewApi")
public class SDKApplication extends FYAppliction {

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
