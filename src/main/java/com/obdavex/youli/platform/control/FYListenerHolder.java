/*
 * A lazily created singleton that holds the single host FYPlatformListener. Setting a listener
 * replaces the previous one, and getListener returns null until one is set.
 */
package com.obdavex.youli.platform.control;

import com.obdavex.youli.platform.callback.FYPlatformListener;

public class FYListenerHolder {
  private static  FYListenerHolder instence;
  private  FYPlatformListener listener;

  private FYListenerHolder() {
  }

  public static  FYListenerHolder getInstence(){
    if (instence==null){
      instence = new FYListenerHolder();
    }
    return instence;
  }

  public   FYPlatformListener getListener() {
    return listener;
  }

  public   void setListener(FYPlatformListener listener) {
    this.listener = listener;
  }
}
