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
	 * Despite the name, this reads and writes weiboaction, which starts as "action".
	 */
	public String getQqaction() {
		return weiboaction;
	}
	public void setQqaction(String qqaction) {
		weiboaction = qqaction;
	}
}
