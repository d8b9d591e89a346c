package com.obdavex.youli.sdk.base.manager;

public class SDKUrlManager {

	private static final String BASE_URL = "https://order.sdk-host.example/";

	private static SDKUrlManager instance;

	public static synchronized SDKUrlManager getInstance() {
		if (instance == null) {
			instance = new SDKUrlManager();
		}
		return instance;
	}

	/** Game/billing server root; ends in "/" because request paths are appended to it. */
	public String baseUrl() {
		return BASE_URL;
	}
}
