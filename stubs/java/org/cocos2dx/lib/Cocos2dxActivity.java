// Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxActivity (native engine, not a Maven
// artifact). Only runOnGLThread is used: it runs the task on one "GL" thread.
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {

    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GL");
        t.setDaemon(true);
        return t;
    });

    public void runOnGLThread(Runnable runnable) {
        GL_THREAD.execute(runnable);
    }
}
