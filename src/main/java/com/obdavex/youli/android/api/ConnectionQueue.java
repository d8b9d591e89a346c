/*
 * Builds signed analytics request strings of the form action?query, queues them in a DataStorage,
 * and has tick send them to appHost through a ConnectionProcessor on a single background thread.
 * Context, appKey, storage and appHost must be set before the methods that call
 * checkInternalState. login stores sid, pid and uid, and resume, logout, updateRole, recordEvents
 * and reportCrash reuse them; logout clears them. activity, createUser and createRole queue
 * nothing when storage already reports their key.
 */
package com.obdavex.youli.android.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ConnectionQueue {
	
    private String appHost;
    private DataStorage storage;
    private ExecutorService executor;
    /**
     * Holds the last submitted processor; tick checks it so that only one processor runs at a
     * time.
     */
    private Future<?> connectionProcessorFuture;
    private Context context;

    private String appId;
    private String deviceId;
    private String channelId;
    private String appKey;
    private String gameVersion;
    /**
     * sid, pid and uid stay null until login or the setters fill them; while any of them is null,
     * resume, logout and updateRole return without queuing.
     */
    private String sid;
    private String pid;
    private String uid;
    
    
    
    public void setStorage(DataStorage storage) {
        this.storage = storage;
    }
    
    public void setContext(Context context)
    {
        this.context = context;
    }
    
    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }
    
    public void setAppId(String appId)
    {
        this.appId = appId;
    }
    
    public void setAppHost(String appHost)
    {
        this.appHost = appHost;
    }
    
    public void setAppKey(String appKey)
    {
        this.appKey = appKey;
    }    
    
    public void setChannelId(String channelId)
    {
        this.channelId = channelId;
    }
    
    
    public void setSid(String sid)
    {
        this.sid = sid;
    }
    
   
    public void setPid(String pid)
    {
        this.pid = pid;
    }
    
    public void setUid(String uid)
    {
        this.uid = uid;
    }
    
	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

    /**
     * Throws for the first missing field in this order. appId, deviceId and channelId are not
     * checked, and generateURL leaves any null value out of the query.
     */
    public void checkInternalState() {
        if (this.context == null)
            throw new IllegalArgumentException("context has not been set");
        if (this.appKey == null)
            throw new IllegalArgumentException("appKey has not been set");
        if (this.storage == null)
            throw new IllegalArgumentException("storage has not been set");
        if (this.appHost == null)
            throw new IllegalArgumentException("appHost has not been set");
    }

    public void activity() {
    	checkInternalState();
    	// The key joins the OS release and the game version, e.g. "9" and "1.2.0" give "9_1.2.0",
    	// so the record is queued again when either one changes.
    	String activityInfo = new StringBuilder().append(DeviceInfo.getOSVersion()).append("_")
    			.append(gameVersion).toString();
    	if(!storage.isActivity(activityInfo)) {
    		Map<String, String> params = new HashMap<String, String>();
    		params.put("screen", DeviceInfo.getResolution(this.context));
    		params.put("osv", DeviceInfo.getOSVersion());
    		params.put("gv", gameVersion);
    		params.put("hd", DeviceInfo.getDeviceModel());
    		params.put("mac", DeviceInfo.getMacAddress(this.context));
    		params.put("idfa", DeviceInfo.getAndroidID(this.context));
    		storage.addConnection(generateURL("activity", params));
    	}
    	// Called even when nothing was queued; tick returns at once when storage holds no
    	// connections.
    	tick();
    }
    
	public void login(String sid, String pid, String uid) {
		checkInternalState();
		this.sid = sid;
		this.pid = pid;
		this.uid = uid;

		Map<String, String> params = new HashMap<String, String>();
		params.put("logout", "0");
		params.put("sid", sid);
		params.put("pid", pid);
		params.put("uid", uid);
		storage.addConnection(generateURL("login", params));
		tick();
	}
    
	/**
	 * Sends the stored identity again with shortlogin=1. It skips checkInternalState, so storage
	 * must already be set.
	 */
	public void resume() {
		if(sid == null || pid == null || uid == null)
			return ;
		Map<String, String> params = new HashMap<String, String>();
		params.put("logout", "0");
		params.put("sid", sid);
		params.put("pid", pid);
		params.put("uid", uid);
		params.put("shortlogin", "1");
		storage.addConnection(generateURL("login", params));
		tick();
	}
    
	public void logout() {
        checkInternalState();
        if( sid ==null || pid ==null || uid ==null)
        	return ;
		Map<String, String> params = new HashMap<String, String>();
		params.put("logout", "1");
		params.put("sid", sid);
		params.put("pid", pid);
		params.put("uid", uid);
		// Logout uses the same "login" action with logout=1. The fields are cleared only after the
		// URL is built, so this record still carries the old identity.
		storage.addConnection(generateURL("login", params));
		tick();
		this.uid = null;
		this.pid = null;
		this.sid = null;
	}
	
	public void createUser(String uid, String username) {
        checkInternalState();
    	// Duplicates are checked by uid alone; the username is not compared.
    	if(!storage.isCreateAccount(uid)) {
    		Map<String, String> params = new HashMap<String, String>();
    		params.put("uid", uid);
    		params.put("username", username);
    		storage.addConnection(generateURL("user", params));
    		tick();
    	}
	}
	
	public void createRole(String sid, String pid, String uid) {
        checkInternalState();
    	// Checked by pid. The role's ids are not saved into the fields, so updateRole still needs
    	// login or the setters first.
    	if(!storage.isCreateRole(pid)) {
    		Map<String, String> params = new HashMap<String, String>();
    		params.put("sid", sid);
    		params.put("pid", pid);
    		params.put("pname", "");
    		params.put("uid", uid);
    		params.put("update", "0");
    		params.put("level", "0");
    		storage.addConnection(generateURL("player", params));
    		tick();
    	}
	}
	
	public void updateRole(String level) {
		checkInternalState();
		if( sid ==null || pid ==null || uid ==null)
        	return ;
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		params.put("pid", pid);
		params.put("pname", "");
		params.put("uid", uid);
		params.put("update", "1");
		params.put("level", level);
		storage.addConnection(generateURL("player", params));
		tick();
	}
	
	
	/**
	 * Queues one URL per event and calls tick once at the end. An empty list only calls tick.
	 * Unlike most methods here, it skips checkInternalState.
	 */
	public void recordEvents(List<Event> events) {
        // Nulls become "" in these copies only, so the null checks in resume, logout and
        // updateRole still return early before a login.
        String sid = this.sid == null ? "" : this.sid;
        String pid = this.pid == null ? "" : this.pid;
        String uid = this.uid == null ? "" : this.uid;

        for(Event e : events) {
        	String keys = "";
        	String values = "";
        	Map<String, String> segmentation = e.segmentation;
        	// Builds two parallel comma lists from one pass, so their positions line up: {a=1,
        	// b=2} gives keys "a,b" and values "1,2", in the map's iteration order. A null or
        	// empty map leaves both as "".
        	if(segmentation != null && segmentation.size()>0 ) {
        		Iterator<String> nameItr = segmentation.keySet().iterator();
        		int i = 0;
        		while(nameItr.hasNext()) {
        			String key = nameItr.next();
        			if(i == segmentation.size()-1) {
        				keys += key;
        				values += segmentation.get(key);
        			} else {
        				keys += key + ",";
        				values += segmentation.get(key) + ",";
        			}
        			i++;
        		}
        	}
    		Map<String, String> params = new HashMap<String, String>();
    		params.put("events", e.key);
    		params.put("keys", keys);
    		params.put("values", values);
    		params.put("times", String.valueOf(e.timestamp));
    		params.put("sid", sid);
    		params.put("pid", pid);
    		params.put("uid", uid);
            storage.addConnection(generateURL("event", params));
        }
        tick();
    }
    
    public void reportCrash(String name, String reason, String stack) {
        checkInternalState();
        String sid = this.sid == null ? "" : this.sid;
        String pid = this.pid == null ? "" : this.pid;
        String uid = this.uid == null ? "" : this.uid;
        // The empty string is written to the field itself, so later activity keys end in "_"
        // instead of "_null".
        if (gameVersion == null)
        	gameVersion = "";
        
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		params.put("pid", pid);
		params.put("uid", uid);
		params.put("gv", gameVersion);
		params.put("e_name", name);
		params.put("e_reason", reason);
		params.put("e_stack", stack);
    	storage.addConnection(generateURL("excepter", params));
    	tick();
    }
    
    /**
     * Adds common fields to the caller's map and puts the sign in last, so it is computed over
     * every other entry. Values are URL-encoded and the result keeps a trailing '&', e.g.
     * "user?uid=42&username=bob&…&".
     */
    private String generateURL(String action, Map<String, String> params)
    {
    	params.put("time", FYUtils.getCurrentTimestamp());
        params.put("app_id", appId);
        params.put("did",deviceId);
        params.put("channel_id", channelId);
        // These memory figures come from DeviceInfo's cached values, which can be 0 before its
        // first background refresh ends.
        params.put("tatol_memory", DeviceInfo.getTolalMemory(context)+"");
        params.put("avali_memory", DeviceInfo.getAvailMemory(context)+"");
        params.put("app_memory", DeviceInfo.getAppMemory(context)+"");
        params.put("imei", DeviceInfo.getDeviceID(context)+"");   
    	params.put("sign",FYUtils.generateSign(params,appKey));
        
        StringBuffer buf = new StringBuffer();
        Set<String> keySet = params.keySet();
        for (Iterator<String> iter = keySet.iterator(); iter.hasNext();) {
            String key = iter.next();
            
            if(params.get(key) == null)
            	continue;
                    
            try {
                buf.append(key + "=" + URLEncoder.encode(params.get(key), "UTF-8") + "&");
            } catch (UnsupportedEncodingException e) {
                // Java platforms must support UTF-8, so this branch is not reached in practice.
                e.printStackTrace();
            }
        }        
        return action + "?" + buf.toString();
    }
    
    /**
     * A single thread makes queued sends run one after another.
     */
    public void ensureExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Starts a processor only when connections are queued and no earlier processor is still
     * running; new work waits for the next tick.
     */
    public void tick() {
        if (storage.isEmptyConnections()) {
            return;
        }

        if (connectionProcessorFuture != null && !connectionProcessorFuture.isDone()) {
            return;
        }

        ensureExecutor();
        connectionProcessorFuture = executor.submit(new ConnectionProcessor(appHost, storage));        
    }
}
