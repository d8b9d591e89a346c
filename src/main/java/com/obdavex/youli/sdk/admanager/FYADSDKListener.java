/*
 * Callbacks the host game implements and passes to SDKADAcoount.doInit; each receives the
 * container's SDKResponse unchanged, and the method names match FYADContainerCallback.
 */
package com.obdavex.youli.sdk.admanager;

public interface FYADSDKListener  {

	public void onInitListener(SDKResponse result);

	/* 广告加载成功 */
	public void onVideoReady(SDKResponse result);

	/* 广告展示 */
	public void onAdShow(SDKResponse result);

	/* 广告播放失败 */
	public void onAdFailed(SDKResponse result);

	/* 广告关闭 */
	public void onAdClose(SDKResponse result);

	/* 广告点击事件 */
	public void onAdClick(SDKResponse result);

	/* 广告视频请求成功 */
	public void onRequestSuccess(SDKResponse result);
}
