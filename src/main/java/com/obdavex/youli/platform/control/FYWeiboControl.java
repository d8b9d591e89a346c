/*
 * Keeps one mutable weiboaction string in a lazily created static instance, so separate callers
 * share it through getInstance.
 */
package com.obdavex.youli.platform.control;

public class FYWeiboControl {
	
	public static FYWeiboControl fyWeiboControl;

	
	public  static FYWeiboControl getInstance(){
		if (fyWeiboControl == null) {
			fyWeiboControl = new FYWeiboControl();
		}
		return fyWeiboControl;
	}
	private String weiboaction = "action";
	
	/**
	 * Reads and writes weiboaction, which starts as "action".
	 */
	public String getWeiboaction() {
		return weiboaction;
	}
	public void setWeiboaction(String weiboaction) {
		this.weiboaction = weiboaction;
	}
}
