package com.obdavex.youli.sdk.base.listener;

/**
 * Engine bridge receiver: name is the callback (InitCallback, LoginCallback, ...), json is
 * SDKResponse.formatString().
 */
public interface SDKBridgeCallback {

	public void callback(String name, String json);
}
