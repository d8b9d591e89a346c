package com.obdavex.youli.platform.callback;

import com.obdavex.youli.platform.model.FYUserInfo;

/**
 * 平台回调
 *
 */
public interface FYPlatformListener {
    /**
     * 初始化回调
     */
    void initFinish();

    /**
     * 登录失败
     */
    void loginFailure();
    /**
     * 登录取消
     */
    void loginCancel();
    /**
     * 登录成功回调
     */
    void loginSuccess(FYUserInfo loginInfo);

    /**
     * 登出回调
     */
    void logoutFinish();

    /**
     * 支付失败
     */
    void payFailure();
    /**
     * 支付取消
     */
    void payCancel();
    /**
     * 支付成功回调
     */
    void paySuccess();

}
