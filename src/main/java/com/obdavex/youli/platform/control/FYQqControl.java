/*
 * A lazily created singleton that holds one mutable action string, starting as "action", which can
 * be read and replaced through its getter and setter.
 */
package com.obdavex.youli.platform.control;

import android.app.Activity;

public class FYQqControl {

    private String qqaction = "action" ;

    private Activity mActivity;

    public   static  FYQqControl fyQqControl;

    public  static FYQqControl getInstance(){
        if (fyQqControl == null){
            fyQqControl = new FYQqControl();
        }
        return fyQqControl;
    }
    public String getQqaction() {
        return qqaction;
    }

    public void setQqaction(String qqaction) {
        this.qqaction = qqaction;
    }


}
