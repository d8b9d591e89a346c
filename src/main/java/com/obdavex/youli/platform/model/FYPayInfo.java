/*
 * Holds the fields of one payment request as strings and turns them into a key/value map. The game
 * fills it through the setters and hands it to FYPlatform.fyPay, which passes it to the pay page.
 * Each field starts as an empty string, so a field that was never set yields "" in the map rather
 * than null, unless a setter was given null. getParameters rebuilds the map from the current
 * fields on every call.
 */
package com.obdavex.youli.platform.model;

import java.util.HashMap;

public class FYPayInfo {

    /**
     * Map keys used by getParameters, each paired with the field of the matching name.
     */
    public static final String APPID = "app_id";
    public static final String AMOUNT = "amount";
    public static final String UUID = "uuid";
    public static final String CALLBACKEXT = "callback_ext";
    public static final String CALLBACKURI = "callback_uri";
    public static final String CHANNELID = "channel_id";
    public static final String CLIENTIP = "client_ip";
    public static final String DEVICEID = "device_id";
    public static final String OID = "oid";
    public static final String PLATFORMUSERID = "platform_user_id";
    public static final String RID = "rid";
    public static final String RNAME = "rname";
    public static final String SANDBOX = "sandbox";
    public static final String UID = "uid";
    public static final String ZID = "zid";
    public static final String LEVEL = "level";
    public static final String ZNAME = "zname";
    public static final String VIPLEVEL = "vip_level";
    public static final String COINTYPE = "coin_type";
    public static final String PID = "pid";

    /**
     * No setter checks format, so amounts, levels and the sandbox value are taken exactly as
     * given.
     */
    private String appid = "";
    private String amount = "";
    private String uuid = "";
    private String callbackExt = "";
    private String callbackUri = "";
    private String channelid = "";
    private String clientip = "";
    private String deviceid = "";
    private String oid = "";
    private String platformUserid = "";
    private String rid = "";
    private String rname = "";
    private String sandbox = "";
    private String uid = "";
    private String zid = "";
    private String level = "";
    private String zname = "";
    private String vipLevel = "";
    private String coinType = "";
    private String pid = "";

    /**
     * Replaced with a new map on each getParameters call; later setter calls do not update it.
     */
    private HashMap<String, String> parameters;

    /**
     * * 应用ID [md][/md] 功能描述：应用ID
     */
    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * * 支付金额 [md][/md] 功能描述：支付金额
     */
    public String getAmount() {
        return amount;
    }

    /**
     * Stored as text; nothing here parses the amount or checks its range, so its format is
     * whatever the caller supplies.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * * 自定义的数据 [md][/md] 功能描述：自定义的数据
     */
    public String getCallbackExt() {
        return callbackExt;
    }

    public void setCallbackExt(String callbackExt) {
        this.callbackExt = callbackExt;
    }

    /**
     * Carried as given; nothing here validates the URI.
     */
    public String getCallbackUri() {
        return callbackUri;
    }

    public void setCallbackUri(String callbackUri) {
        this.callbackUri = callbackUri;
    }

    /**
     * * 渠道id [md][/md] 功能描述：渠道id
     */
    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    /**
     * * 客户端ip地址 [md][/md] 功能描述：客户端IP地址
     */
    public String getClientip() {
        return clientip;
    }

    public void setClientip(String clientip) {
        this.clientip = clientip;
    }

    /**
     * * 设备标志 [md][/md] 功能描述：设备标志
     */
    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    /**
     * * 订单号 [md][/md] 功能描述：订单号
     */
    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    /**
     * * 平台上用户id标识 [md][/md] 功能描述：平台上用户id标识
     */
    public String getPlatformUserid() {
        return platformUserid;
    }

    public void setPlatformUserid(String platformUserid) {
        this.platformUserid = platformUserid;
    }

    /**
     * * 角色ID [md][/md] 功能描述：角色ID
     */
    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    /**
     * * 角色名字 [md][/md] 功能描述：角色名字
     */
    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    /**
     * * 调试模式标志 [md][/md] 功能描述：调试模式标志
     */
    public String getSandbox() {
        return sandbox;
    }

    /**
     * Any string is accepted; what its values mean is decided by whatever reads the map.
     */
    public void setSandbox(String sandbox) {
        this.sandbox = sandbox;
    }

    /**
     * * 平台提供用户标识 [md][/md] 功能描述：平台提供用户标识
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * * 区服ID [md][/md] 功能描述：区服ID
     */
    public String getZid() {
        return zid;
    }

    public void setZid(String zid) {
        this.zid = zid;
    }

    /**
     * * 角色等级 [md][/md] 功能描述：角色等级
     */
    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * * 服务器名字 [md][/md] 功能描述：服务器名字
     */
    public String getZname() {
        return zname;
    }

    public void setZname(String zname) {
        this.zname = zname;
    }

    /**
     * * Vip等级 [md][/md] 功能描述：Vip等级
     */
    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * * 支付币类型 [md][/md] 功能描述：支付币类型
     */
    public String getCoinType() {
        return coinType;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    /**
     * Example: after setAmount("6") and setOid("A1"), the map holds amount→"6", oid→"A1" and ""
     * for the fields that were not set. The caller gets the object that the parameters field now
     * references, so changes to the returned map also show through that field until the next call
     * replaces it.
     */
    public HashMap<String, String> getParameters() {

        // A fresh map on each call means that setter changes made after an earlier call appear in
        // the next result.
        parameters = new HashMap<String, String>();

        parameters.put(APPID, appid);
        parameters.put(AMOUNT, amount);
        parameters.put(UUID, uuid);
        parameters.put(CALLBACKEXT, callbackExt);
        parameters.put(CALLBACKURI, callbackUri);
        parameters.put(CHANNELID, channelid);
        parameters.put(DEVICEID, deviceid);
        parameters.put(OID, oid);
        parameters.put(PLATFORMUSERID, platformUserid);
        parameters.put(RID, rid);
        parameters.put(RNAME, rname);
        parameters.put(SANDBOX, sandbox);
        parameters.put(UID, uid);
        parameters.put(ZID, zid);
        parameters.put(LEVEL, level);
        parameters.put(ZNAME, zname);
        parameters.put(VIPLEVEL, vipLevel);
        parameters.put(COINTYPE, coinType);
        parameters.put(PID, pid);

        return parameters;
    }

    /**
     * Included in the map under the PID key like the other fields.
     */
    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

}
