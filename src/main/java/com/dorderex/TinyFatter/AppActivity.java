package com.dorderex.TinyFatter;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's Cocos2d-x activity, reduced to what the Lua bridges (ObdavexSDK, ObdavexADSDK) use:
 * the running instance and exitGame.
 */
public class AppActivity extends Cocos2dxActivity {

    public static AppActivity appActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appActivity = this;
    }

    public static void exitGame() {
        appActivity.finish();
    }
}
