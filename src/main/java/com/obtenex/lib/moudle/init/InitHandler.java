/*
 * A Handler that ignores the content of every message and simply runs the owning
 * SplashInitializer's checkSplash on the Looper thread it was created on.
 */
package com.obtenex.lib.moudle.init;

import android.os.Handler;
import android.os.Message;

class InitHandler extends Handler {

    final SplashInitializer manager;

    InitHandler(SplashInitializer manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        manager.checkSplash();
    }
}
