/*
 * Carries the game version passed to init; it starts as null.
 */
package com.obdavex.youli.sdk.base.bean;

public class SDKInitInfo {

	private String gameVersion;

	public String getGameVersion() {
		return gameVersion;
	}

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}
}
