/*
 * Receives the outcome of splash initialization and sets the shared GameCore.sdkapi: the subclass
 * platform from getPlatform on success, or a CorePlatform built from the same game data and
 * listener on failure.
 */
package com.obtenex.lib.core;

import android.content.Context;

import com.obtenex.lib.moudle.init.GameInitializer;
import com.obtenex.lib.platform.CorePlatform;
import com.obtenex.lib.utils.Logger;

class InitCallback implements com.obtenex.lib.moudle.init.InitCallback {
    final GameCore gameCore;
    final Context context;

    InitCallback(GameCore gameCore, Context context) {
        this.gameCore = gameCore;
        this.context = context;
    }

    @Override
    public void onSuccess() {
        Logger.d("GameCore initSuccese()");
        GameCore.sdkapi = gameCore.getPlatform(context, GameInitializer.gameData, GameInitializer.listener);
    }

    @Override
    public void onFailure() {
        Logger.d("GameCore initMYSDK()");
        GameCore.sdkapi = new CorePlatform(context, GameInitializer.gameData, GameInitializer.listener);
    }
}
