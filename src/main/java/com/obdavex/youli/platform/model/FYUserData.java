/*
 * Keeps the signed-in user's session details as strings in one shared instance, which FYPlatform
 * reads for login state and real-name status. Every field starts empty; isLogin depends only on
 * the uuid, and clear resets the identity fields on logout while leaving the rest unchanged.
 */
package com.obdavex.youli.platform.model;

public class FYUserData {

    /**
     * Key names matching these fields; this class itself does not use them.
     */
    public static final String UUID = "uuid";
    public static final String USERNAME = "username";
    public static final String ACCOUNT = "account";
    public static final String NICKNAME = "nickname";
    public static final String TOKEN = "token";
    public static final String PASSWORD = "password";
    public static final String SESSIONID = "sessionid";
    public static final String TIME = "time";
    public static final String ISVISITOR = "isvisitor";
    public static final String ISRealName = "realname";
    public static final String LoginCount = "logincount";

    private static FYUserData user = null;

    /**
     * Created lazily; every caller shares one object, so a setter called anywhere changes what
     * FYPlatform sees.
     */
    public static FYUserData getInstence() {
        if (user == null)
            user = new FYUserData();
        return user;
    }

    private String uuid = "";
    private String username = "";
    private String account = "";
    private String nickname = "";
    private String token = "";
    private String password = "";
    private String sessionid = "";
    private String time = "";
    private String isvisitor = "";
    /**
     * Expected to be "1" or "0"; fyPay acts only on those two values, so the initial "" makes a
     * pay call do nothing.
     */
    private String isRealName = "";
    private String logincount = "";

    /**
     * Leaves sessionid, isvisitor, isRealName and logincount unchanged, so they survive a logout
     * and remain until they are overwritten.
     */
    public void clear() {
        uuid = "";
        username = "";
        nickname = "";
        time = "";
        password = "";
        token = "";
        account = "";
    }

    /**
     * Any non-empty uuid counts as logged in, even when the token or other fields are empty.
     */
    public boolean isLogin() {
        return !uuid.equals("");
    }

    /**
     * * 用户登录产生的唯一标识 [md][/md] 功能描述：用户登录产生的唯一标识
     */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * * 用户名 [md][/md] 功能描述：用户名
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * * 账号 [md][/md] 功能描述：账号
     */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * * 昵称 [md][/md] 功能描述：昵称
     */
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * * 用户登录后产生标识。 [md][/md] 功能描述：用户登录产生的标识
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * * 密码 [md][/md]
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * * 用户登录产生的sessionid [md][/md] 功能描述：用户登录产生的sessionid
     */
    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }


    /**
     * * 服务器时间 [md][/md]
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * * 是否是游客登录 [md][/md] 功能描述：是否是游客登录
     */
    public String getIsvisitor() {
        return isvisitor;
    }

    public void setIsvisitor(String isvisitor) {
        this.isvisitor = isvisitor;
    }

    /**
     * * 是否实名制用户 [md][/md] 功能描述：1：实名制用户 0：非实名用户
     */
    public String getIsRealName() {
        return isRealName;
    }

    /**
     * Stores the value as given; fyPay compares exact strings, so values such as "1 " or "true"
     * count as neither state.
     */
    public void setIsRealName(String isRealName) {
        this.isRealName = isRealName;
    }


    /**
     * Text form of the login count; nothing in this class increments it.
     */
    public String getLogincount() {
        return logincount;
    }

    public void setLogincount(String logincount) {
        this.logincount = logincount;
    }
}
