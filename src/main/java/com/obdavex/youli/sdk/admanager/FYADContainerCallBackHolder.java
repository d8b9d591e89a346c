/*
 * Keeps one FYADContainerCallback in a lazily created singleton so one piece of code can set it
 * and another read it; the getter returns null until the setter has run.
 */
package com.obdavex.youli.sdk.admanager;

public class FYADContainerCallBackHolder {

	private static FYADContainerCallBackHolder instence;
	private FYADContainerCallBackHolder(){
		
	}
	public static FYADContainerCallBackHolder getInstence(){
		if(instence == null){
			instence = new FYADContainerCallBackHolder();
		}
		return instence;
	}
	private FYADContainerCallback fyContainerCallback;

	public FYADContainerCallback getFyContainerCallback() {
		return fyContainerCallback;
	}

	public void setFyContainerCallback(FYADContainerCallback fyContainerCallback) {
		this.fyContainerCallback = fyContainerCallback;
	}
	
}
