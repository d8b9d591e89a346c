package com.obdavex.youli.sdk.base.listener;

import com.obdavex.youli.sdk.admanager.SDKResponse;

import java.util.Map;

/**
 * Result of an SDKBaseRequest, delivered on the UI thread.
 */
public interface SDKRequestCallback {

	/** resp_code was 0; result is the whole parsed answer (resp_code, resp_desc, data, ...). */
	public void onSuccess(Map<String, Object> result);

	/** NET_ERROR when there was no answer, DATA_ERROR when resp_code was not 0 (data: resp_code, resp_desc). */
	public void onFailure(SDKResponse resp);
}
