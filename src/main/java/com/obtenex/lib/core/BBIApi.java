/*
 * Hands out one lazily created BBIApi for the whole process, and turns a context, game data and
 * listener into a new CorePlatform on each request.
 */
package com.obtenex.lib.core;

import android.content.Context;

import com.obtenex.lib.BBListener;
import com.obtenex.lib.IBBApi;
import com.obtenex.lib.model.init.GameData;
import com.obtenex.lib.platform.CorePlatform;

/**
 * 客户端接入入口，GameCore的默认实现
 */
public class BBIApi extends GameCore {

    private static BBIApi instance;

    /**
     * Double-checked locking: the outer null test skips the lock once an instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static BBIApi getInstance() {
        if (instance == null) {
            synchronized (BBIApi.class) {
                if (instance == null) {
                    instance = new BBIApi();
                }
            }
        }
        return instance;
    }

    @Override
    public IBBApi getPlatform(Context context, GameData gameData, BBListener listener) {
        return new CorePlatform(context, gameData, listener);
    }
}
