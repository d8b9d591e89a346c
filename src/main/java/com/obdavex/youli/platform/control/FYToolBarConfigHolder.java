/*
 * Holds process-wide toolbar, login-channel, real-name and game feature flags that a background
 * POST request fills in. initToolConfig resets the flags to defaults and starts FYToolBarReq. The
 * request's doInBackground posts the app id, channel id and app version, then turns the JSON reply
 * into a Map. onPostExecute then sends that Map to success or failure on the main thread. On
 * success, setPlatformConfig copies the top-level and gameConfig values into the singleton's
 * fields and writes a subset of them as a JSON string through FYUserDataStorage. Getters return
 * whatever was last set, so callers that read before the reply arrives see the defaults.
 */
package com.obdavex.youli.platform.control;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obdavex.youli.platform.config.FYConfig;
import com.obdavex.youli.platform.help.FYJsonUtil;
import com.obdavex.youli.platform.help.FYUrlConnection;
import com.obdavex.youli.platform.help.FYUserDataStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FYToolBarConfigHolder {
	
	/**
	 * Created lazily by the first getInstance call and kept in this static field for the life of
	 * the process.
	 */
	private static FYToolBarConfigHolder instance;
	
	private Context context;
	/**
	 * Raw map from the reply's toolBarConfig key; bbs, bug and data below are sub-maps taken out
	 * of it by setPlatformConfig.
	 */
	private Map FYToolBarConfig;
	private Map bbs;
	private Map data;
	private Map bug;
	private int toolBarSwitch;
	private int weixinSwitch;
	private int weixinEnable;
	private int qqEnable;
	private int weiboEnable;
	private int visitorEnable;
	private int realnameSwitch;
	private int forcedRealname;
	private int payRealname;
	private int loginRealnameCount;
	private int vistorRealname;
	private int benefits;
	private int customer;
	private int questionnaire;
	/**
	 * Map from the reply's gameConfig key; benefits, customer and questionnaire are read from it
	 * rather than from the top level of the reply.
	 */
	private Map gameConfig;
	
	/**
	 * JSON snapshot of the reply's flags that setPlatformConfig builds and hands to
	 * FYUserDataStorage as a string.
	 */
	private JSONObject toolInitConfig;
	
	private FYToolBarConfigHolder() {
	}
	
	public static FYToolBarConfigHolder getInstance() {
		if (instance == null) {
			instance = new FYToolBarConfigHolder();
		}
		return instance;
	}
	/**
	 * Defaults are set before the request starts, so getters return them until the response
	 * arrives, and keep them if it fails. toolInitConfig is recreated on every call, so no keys from
	 * an earlier response remain.
	 */
	public void initToolConfig(Context context) {
		// Kept because setPlatformConfig runs later, from onPostExecute, and needs a context to
		// save the snapshot.
		this.context = context;
		FYToolBarConfigHolder.getInstance().setToolBarSwitch(0);
		FYToolBarConfigHolder.getInstance().setWeixinSwitch(0);
		FYToolBarConfigHolder.getInstance().setWeixinEnable(0);
		FYToolBarConfigHolder.getInstance().setWeiboEnable(0);
		FYToolBarConfigHolder.getInstance().setQqEnable(0);
		FYToolBarConfigHolder.getInstance().setVisitorEnable(1);
		FYToolBarConfigHolder.getInstance().setRealnameSwitch(0);
		FYToolBarConfigHolder.getInstance().setPayRealname(0);
		FYToolBarConfigHolder.getInstance().setForcedRealname(0);
		FYToolBarConfigHolder.getInstance().setLoginRealnameCount(999);
		FYToolBarConfigHolder.getInstance().setVistorRealname(0);
		FYToolBarConfigHolder.getInstance().setBenefits(1);
		FYToolBarConfigHolder.getInstance().setCustomer(1);
		FYToolBarConfigHolder.getInstance().setQuestionnaire(0);
		toolInitConfig = new JSONObject();
		// A new task is built on each call because an AsyncTask instance can be executed only
		// once.
		FYToolBarReq fyToolBarReq = new FYToolBarReq(context);
		fyToolBarReq.execute();
	}
	/**
	 * Its only caller here is FYToolBarReq.success, which onPostExecute reaches only when
	 * toolBarSwitch and toolBarConfig are both present, so the null branch just logs.
	 */
	private void setPlatformConfig(Map result) {
		if (result == null) {
			Log.w("FYPlatform", "----result is null----");
		}else {
			// The sub-maps are read from the stored toolBarConfig map, so this setter must run
			// before the three lines that follow.
			FYToolBarConfigHolder.getInstance().setFYToolBarConfig((Map) result.get("toolBarConfig"));
			Map fyToolConfig = FYToolBarConfigHolder.getInstance().getFYToolBarConfig();
			FYToolBarConfigHolder.getInstance().setBbs((Map) fyToolConfig.get("bbs"));
			FYToolBarConfigHolder.getInstance().setBug((Map) fyToolConfig.get("bug"));
			FYToolBarConfigHolder.getInstance().setData((Map) fyToolConfig.get("data"));
			// Each flag is unboxed from an Integer in the reply map into its int field, replacing
			// the default that initToolConfig set.
			FYToolBarConfigHolder.getInstance().setToolBarSwitch((Integer) result.get("toolBarSwitch"));
			FYToolBarConfigHolder.getInstance().setWeixinSwitch((Integer) result.get("weixinSwitch"));
			FYToolBarConfigHolder.getInstance().setWeixinEnable((Integer) result.get("weixinEnable"));
			FYToolBarConfigHolder.getInstance().setVisitorEnable((Integer) result.get("visitorEnable"));
			FYToolBarConfigHolder.getInstance().setQqEnable((Integer) result.get("qqEnable"));
			FYToolBarConfigHolder.getInstance().setWeiboEnable((Integer) result.get("weiboEnable"));
			FYToolBarConfigHolder.getInstance().setRealnameSwitch((Integer) result.get("realnameSwitch"));
			FYToolBarConfigHolder.getInstance().setPayRealname((Integer) result.get("payRealname"));
			FYToolBarConfigHolder.getInstance().setLoginRealnameCount((Integer) result.get("loginRealnameCount"));
			FYToolBarConfigHolder.getInstance().setVistorRealname((Integer) result.get("visitorRealname"));
			FYToolBarConfigHolder.getInstance().setForcedRealname((Integer) result.get("forcedRealname"));
			// The field must be set first, because the next three lines read gameConfig directly
			// instead of through a getter.
			FYToolBarConfigHolder.getInstance().setGameConfig((Map) result.get("gameConfig"));
			FYToolBarConfigHolder.getInstance().setBenefits((Integer) gameConfig.get("benefits"));
			FYToolBarConfigHolder.getInstance().setCustomer((Integer) gameConfig.get("customer"));
			FYToolBarConfigHolder.getInstance().setQuestionnaire((Integer) gameConfig.get("questionnaire"));
			// If a put throws, the stack trace is printed and nothing is saved, but the in-memory
			// fields set above keep the new values.
			try {
				
				// The snapshot uses the reply's own key names, such as visitorRealname, and holds
				// the eleven top-level flags plus benefits and customer, thirteen keys in all.
				toolInitConfig.put("toolBarSwitch", (Integer) result.get("toolBarSwitch"));
				toolInitConfig.put("weixinSwitch", (Integer) result.get("weixinSwitch"));
				toolInitConfig.put("visitorEnable", (Integer) result.get("visitorEnable"));
				toolInitConfig.put("qqEnable", (Integer) result.get("qqEnable"));
				toolInitConfig.put("weiboEnable", (Integer) result.get("weiboEnable"));
				toolInitConfig.put("weixinEnable", (Integer) result.get("weixinEnable"));
				toolInitConfig.put("realnameSwitch", (Integer) result.get("realnameSwitch"));
				toolInitConfig.put("payRealname", (Integer) result.get("payRealname"));
				toolInitConfig.put("loginRealnameCount", (Integer) result.get("loginRealnameCount"));
				toolInitConfig.put("visitorRealname", (Integer) result.get("visitorRealname"));
				toolInitConfig.put("forcedRealname", (Integer) result.get("forcedRealname"));
				
				FYToolBarConfigHolder.getInstance().setGameConfig((Map) result.get("gameConfig"));
				toolInitConfig.put("benefits", (Integer) gameConfig.get("benefits"));
				toolInitConfig.put("customer", (Integer) gameConfig.get("customer"));
				// Saving sits after every put inside the try, so it happens only when the whole
				// snapshot was built without an exception.
				FYUserDataStorage.saveFYToolInitConfig(context, toolInitConfig.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public Map getFYToolBarConfig() {
		return FYToolBarConfig;
	}
	public void setFYToolBarConfig(Map fYToolBarConfig) {
		FYToolBarConfig = fYToolBarConfig;
	}
	public Map getBbs() {
		return bbs;
	}
	public void setBbs(Map bbs) {
		this.bbs = bbs;
	}
	public Map getData() {
		return data;
	}
	public void setData(Map data) {
		this.data = data;
	}
	public Map getBug() {
		return bug;
	}
	public void setBug(Map bug) {
		this.bug = bug;
	}
	public int getToolBarSwitch() {
		return toolBarSwitch;
	}
	public void setToolBarSwitch(int toolBarSwitch) {
		this.toolBarSwitch = toolBarSwitch;
	}
	public int getWeixinSwitch() {
		return weixinSwitch;
	}
	public void setWeixinSwitch(int weixinSwitch) {
		this.weixinSwitch = weixinSwitch;
	}
	public int getWeixinEnable() {
		return weixinEnable;
	}
	public void setWeixinEnable(int weixinEnable) {
		this.weixinEnable = weixinEnable;
	}
	public int getQqEnable() {
		return qqEnable;
	}
	public void setQqEnable(int qqEnable) {
		this.qqEnable = qqEnable;
	}
	public int getWeiboEnable() {
		return weiboEnable;
	}
	public void setWeiboEnable(int weiboEnable) {
		this.weiboEnable = weiboEnable;
	}
	public int getVisitorEnable() {
		return visitorEnable;
	}
	public void setVisitorEnable(int visitorEnable) {
		this.visitorEnable = visitorEnable;
	}
	public int getRealnameSwitch() {
		return realnameSwitch;
	}
	public void setRealnameSwitch(int realnameSwitch) {
		this.realnameSwitch = realnameSwitch;
	}
	public int getForcedRealname() {
		return forcedRealname;
	}
	public void setForcedRealname(int forcedRealname) {
		this.forcedRealname = forcedRealname;
	}
	public int getPayRealname() {
		return payRealname;
	}
	public void setPayRealname(int payRealname) {
		this.payRealname = payRealname;
	}
	public int getLoginRealnameCount() {
		return loginRealnameCount;
	}
	public void setLoginRealnameCount(int loginRealnameCount) {
		this.loginRealnameCount = loginRealnameCount;
	}
	public int getVistorRealname() {
		return vistorRealname;
	}
	public void setVistorRealname(int vistorRealname) {
		this.vistorRealname = vistorRealname;
	}
	public int getBenefits() {
		return benefits;
	}
	public void setBenefits(int benefits) {
		this.benefits = benefits;
	}
	public int getCustomer() {
		return customer;
	}
	public void setCustomer(int customer) {
		this.customer = customer;
	}
	public Map getGameConfig() {
		return gameConfig;
	}
	public void setGameConfig(Map gameConfig) {
		this.gameConfig = gameConfig;
	}
	public int getQuestionnaire() {
		return questionnaire;
	}
	public void setQuestionnaire(int questionnaire) {
		this.questionnaire = questionnaire;
	}
	
	/**
	 * An inner, non-static class, so that success can call the outer instance's private
	 * setPlatformConfig.
	 */
	class FYToolBarReq extends AsyncTask <Void, Void, Map>{
		/**
		 * Read once in the constructor, while the channel id and app version are looked up again
		 * each time getParameterStr runs.
		 */
		private String appId = "";
		private Context context;
		
		public FYToolBarReq(Context context){
			this.appId = FYConfig.getInstance(context).getAppId();
			this.context = context;
		}
		
		@Override
		protected Map doInBackground(Void... params) {

				String action = "https://api.toolbar-config.example/config";
				FYUrlConnection conn = new FYUrlConnection();
				Log.e("FYPlatform", "---ToolBarConfig请求的action---" + action);
				Log.e("FYPlatform", "---ToolBarConfig请求的Parameter---" + getParameterStr());
				// Runs off the main thread; the logged parameter string is rebuilt here by a
				// second getParameterStr call and is the same one that is posted.
				String dataStr = conn.doPost(action, getParameterStr());
				return FYJsonUtil.jsonStringToMap(dataStr);
		}
		@Override
	    protected void onProgressUpdate(Void... progress) {
			super.onProgressUpdate(progress);
	    }
	
		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			Log.i("FYPlatform", "---ToolBar请求返回的Map---" + result);
			// A null or empty reply becomes a failure map carrying code "1" and a message; failure
			// does not read it. For example, a reply with toolBarSwitch but no toolBarConfig takes
			// the last branch and also fails.
			if (result == null || result.isEmpty()) {
				result = new HashMap();
				result.put("code", "1");
				result.put("desc", "网络异常，请重试");
				failure(result);
			} else if ((result.get("toolBarSwitch") != null) && (result.get("toolBarConfig") != null)){
				success(result);
			}else {
				failure(result);
			}
		}
		protected String getAction(){
			return "";
		}
		protected String getParameterStr(){
			// With app id 123, channel c1 and version 1.0, this gives
			// app_id=123&channel_id=c1&app_version=1.0&platform=android.
			return "app_id=" + appId +
			"&channel_id=" + FYConfig.getInstance(context).getChannelId() +
			"&app_version=" + FYConfig.getInstance(context).getAppversion() +
			"&platform=android";
		}
		protected void success(Map result){
			setPlatformConfig(result);
		}
		/**
		 * Only toolBarSwitch is forced to 0; every other flag keeps the default that
		 * initToolConfig set before the request.
		 */
		protected void failure(Map result){
			FYToolBarConfigHolder.getInstance().setToolBarSwitch(0);
		}
	}
	
}
