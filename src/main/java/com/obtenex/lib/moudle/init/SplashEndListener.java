/*
 * When the splash finishes, passes control to SplashInitializer.initPlatformCode with the static
 * listener from GameInitializer, which completes the init flow.
 */
package com.obtenex.lib.moudle.init;

import com.obtenex.lib.utils.Logger;

class SplashEndListener implements SplashListener{

    final SplashInitializer manager;

    SplashEndListener(SplashInitializer manager){
        this.manager = manager;
    }

    @Override
    public void onFinish() {
        Logger.d("splash end ...");
        manager.initPlatformCode(GameInitializer.listener);
    }
}
