/*
 * Routes game-facing calls either straight back to the callback with a SUCCESS response or on to
 * the pay and data services. Login state passes through the shared SDKUser: checkLogin fills it,
 * doLogout clears it, and doPay reads its uuid. Reporting starts only in doInit or activate while
 * the switch is on. Most data calls fetch the queue through dataQueue and skip their work when it
 * is null; recordEvent and logIap rely on FYData's own started check instead. So doInit or
 * activate must run before enterGame, createRole and similar calls, and checkLogin must run before
 * doPay.
 */
package com.obdavex.youli.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obdavex.youli.android.api.ConnectionQueue;
import com.obdavex.youli.android.api.FYData;
import com.obdavex.youli.sdk.admanager.SDKResponse;
import com.obdavex.youli.sdk.base.bean.SDKDataInfo;
import com.obdavex.youli.sdk.base.bean.SDKInitInfo;
import com.obdavex.youli.sdk.base.bean.SDKPayInfo;
import com.obdavex.youli.sdk.base.bean.SDKUser;
import com.obdavex.youli.sdk.base.config.SDKConfig;
import com.obdavex.youli.sdk.base.helper.SDKIdUtil;
import com.obdavex.youli.sdk.base.helper.SDKJsonUtil;
import com.obdavex.youli.sdk.base.listener.SDKBaseCallback;
import com.obdavex.youli.sdk.base.listener.SDKRequestCallback;
import com.obdavex.youli.sdk.base.service.SDKPayRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * First step of every SDKAccount call. Each do and lifecycle call answers through the matching
 * SDKBaseCallback method (synchronously, except doPay which waits for create_order). The data
 * calls go to FYData and have no answer; they do nothing while FYData is not started
 * (FY_DATA_SWITCH not "1").
 */
public class SDKBase {

	/**
	 * The only receiver of every answer; nothing here replaces it after construction.
	 */
	private SDKBaseCallback baseCallback;

	public SDKBase(SDKBaseCallback baseCallback) {
		this.baseCallback = baseCallback;
	}

	/**
	 * A new response each time, so a callback that changes one cannot affect later answers.
	 */
	private SDKResponse success() {
		SDKResponse resp = new SDKResponse();
		resp.setCode(SDKResponse.SUCCESS);
		return resp;
	}

	private boolean dataSwitchOn() {
		// Putting the constant first means a null switch value counts as off instead of throwing.
		return "1".equals(SDKConfig.FY_DATA_SWITCH);
	}

	private void startData(Context context, String gameVersion) {
		// Reads the data ids from SDKConfig as they are at call time; a second call replaces the
		// queue's earlier settings.
		FYData.getInstance().start(context, SDKConfig.FY_DATA_APPID, SDKConfig.FY_DATA_APPKEY,
				SDKConfig.FY_DATA_CHANNELID, gameVersion);
	}

	/** The data-report queue, or null when FYData is not started. */
	private ConnectionQueue dataQueue() {
		return FYData.getInstance().isStarted() ? FYData.getInstance().getConnectionQueue() : null;
	}

	public void doApplication(Context context) {
		// Loads SDKConfig only; it starts no reporting and gives no callback answer.
		SDKConfig.initConfig(context);
	}

	public void doInit(Activity activity, SDKInitInfo info) {
		SDKConfig.initConfig(activity);
		if (dataSwitchOn()) {
			startData(activity, info.getGameVersion());
		}
		// Answers SUCCESS whether or not reporting started.
		baseCallback.initCallback(activity, info, success());
	}

	public void doLogin(Activity activity) {
		baseCallback.loginCallback(activity, success());
	}

	/** Keeps the logged-in user for pay, then passes the login result on unchanged. */
	public void checkLogin(SDKResponse resp) {
		SDKUser user = SDKUser.getInstance();
		// All three values are overwritten on each check, so a later login replaces the earlier
		// user for pay.
		user.setUuid((String) resp.getData("uuid"));
		user.setUid((String) resp.getData("uid"));
		user.setToken((String) resp.getData("token"));
		baseCallback.checkLoginCallback(resp);
	}

	public void doLogout(Activity activity) {
		SDKUser.getInstance().clear();
		// The data logout runs only if reporting has started; the callback is answered either way.
		ConnectionQueue queue = dataQueue();
		if (queue != null) {
			queue.logout();
		}
		baseCallback.logoutCallback(activity, success());
	}

	public void doSwitchAccount(Activity activity) {
		baseCallback.switchAccountCallback(activity, success());
	}

	/**
	 * NO_LOGIN without a logged-in user. Otherwise create_order is sent and the answer comes on
	 * the UI thread: SUCCESS, CREATE_ORDER_FAILURE (server resp_code not 0) or NET_ERROR (no answer).
	 */
	public void doPay(final Activity activity, final SDKPayInfo info) {
		String uuid = SDKUser.getInstance().getUuid();
		// A null or empty uuid both count as not logged in, and no request is sent.
		if (uuid == null || uuid.length() == 0) {
			SDKResponse resp = new SDKResponse();
			resp.setCode(SDKResponse.NO_LOGIN);
			baseCallback.payCallback(activity, info, resp);
			return;
		}
		new SDKPayRequest(activity, info, new SDKRequestCallback() {
			@Override
			public void onSuccess(Map<String, Object> result) {
				// The result map is ignored, and the game receives a bare SUCCESS.
				baseCallback.payCallback(activity, info, success());
			}

			@Override
			public void onFailure(SDKResponse failure) {
				SDKResponse resp = new SDKResponse();
				// Example: a failure coded NET_ERROR stays NET_ERROR, and any other code, such as
				// a server error, becomes CREATE_ORDER_FAILURE. Only the code is kept, and the
				// rest of the failure is dropped.
				resp.setCode(failure.getCode() == SDKResponse.NET_ERROR ? SDKResponse.NET_ERROR : SDKResponse.CREATE_ORDER_FAILURE);
				baseCallback.payCallback(activity, info, resp);
			}
		}).execute();
	}

	public void doSetting(Activity activity, boolean isShow) {
		baseCallback.settingCallback(activity, isShow, success());
	}

	public void doUserCenter(Activity activity) {
		baseCallback.userCenterCallback(activity, success());
	}

	public void doAntiAddiction(Activity activity) {
		baseCallback.antiAddictionCallback(activity, success());
	}

	public void doCollectInfo(Activity activity, HashMap hashInfo) {
		baseCallback.collectInfoCallback(activity, hashInfo, success());
	}

	public void doExitGame(Activity activity) {
		baseCallback.exitGameCallback(activity, success());
	}

	public void onCreate(Activity activity) {
		baseCallback.onCreateCallback(activity, success());
	}

	public void onStart(Activity activity) {
		baseCallback.onStartCallback(activity, success());
	}

	public void onResumed(Activity activity) {
		baseCallback.onResumedCallback(activity, success());
	}

	public void onPaused(Activity activity) {
		baseCallback.onPausedCallback(activity, success());
	}

	public void onStop(Activity activity) {
		baseCallback.onStopCallback(activity, success());
	}

	public void onDestroy(Activity activity) {
		baseCallback.onDestroyCallback(activity, success());
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		baseCallback.onActivityResultCallback(activity, requestCode, resultCode, data, success());
	}

	public void onNewIntent(Activity activity, Intent data) {
		baseCallback.onNewIntentCallback(activity, data, success());
	}

	public void onRestart(Activity activity) {
		baseCallback.onRestartCallback(activity, success());
	}

	public void activate(Context context, SDKDataInfo info) {
		// Lets activate start reporting by itself when doInit has not; once reporting has started
		// it is not restarted here.
		if (!FYData.getInstance().isStarted() && dataSwitchOn()) {
			startData(context, info.getGameVersion());
		}
		ConnectionQueue queue = dataQueue();
		if (queue != null) {
			// Refreshed on every call, so the version passed here overrides the one given at
			// start.
			queue.setGameVersion(info.getGameVersion());
			queue.activity();
		}
	}

	public void enterGame(SDKDataInfo info) {
		ConnectionQueue queue = dataQueue();
		if (queue != null) {
			// Arguments run server, role, then user id, the same order createRole uses.
			queue.login(info.getServerId(), info.getRoleId(), info.getUserId());
		}
	}

	public void createUser(SDKDataInfo info) {
		ConnectionQueue queue = dataQueue();
		if (queue != null) {
			queue.createUser(info.getUserId(), info.getUserName());
		}
	}

	public void createRole(SDKDataInfo info) {
		ConnectionQueue queue = dataQueue();
		if (queue != null) {
			queue.createRole(info.getServerId(), info.getRoleId(), info.getUserId());
		}
	}

	public void updateRole(String roleLevel) {
		ConnectionQueue queue = dataQueue();
		if (queue != null) {
			queue.updateRole(roleLevel);
		}
	}

	public void recordEvent(String key, HashMap<String, String> dataInfo) {
		// There is no started check here, because FYData.doRecordEvent drops the event itself
		// before start.
		FYData.getInstance().doRecordEvent(key, dataInfo);
	}

	public void logError(String key, String reason, String stack) {
		ConnectionQueue queue = dataQueue();
		if (queue != null) {
			queue.reportCrash(key, reason, stack);
		}
	}

	/** Reported as the custom event "iap". */
	public void logIap(String order_id, String amount, String currency, String product) {
		// Null values are stored as given; these four keys form the segmentation of the "iap"
		// event.
		HashMap<String, String> dataInfo = new HashMap<String, String>();
		dataInfo.put("order_id", order_id);
		dataInfo.put("amount", amount);
		dataInfo.put("currency", currency);
		dataInfo.put("product", product);
		FYData.getInstance().doRecordEvent("iap", dataInfo);
	}

	public String getDiviceId(Context context) {
		return SDKIdUtil.getDeviceId(context);
	}

	/**
	 * "doInit": jsonInfo {"gameVersion": "..."} → doInit. Returns "" for every method type; other
	 * types do nothing.
	 */
	public String bridgeCallFunc(Activity activity, String methodType, String jsonInfo) {
		if ("doInit".equals(methodType)) {
			SDKInitInfo info = new SDKInitInfo();
			// Example: {"gameVersion":"v7"} passes "v7", while a missing key passes "" because
			// optString defaults to empty.
			info.setGameVersion(SDKJsonUtil.stringToJson(jsonInfo).optString("gameVersion"));
			doInit(activity, info);
		}
		return "";
	}
}
