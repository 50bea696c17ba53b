/*
 * Handles the device-init HTTP response. It first passes the raw text to InitResponseParser to
 * apply the settings, then parses it again and, only when code is 0, schedules the splash check by
 * posting an empty message to the initializer's handler 200 ms later. Parse errors here are
 * printed and otherwise ignored.
 */
package com.obtenex.lib.moudle.init;

import android.content.Context;

import com.obtenex.lib.http.Callback;
import com.obtenex.lib.utils.Logger;

import org.json.JSONObject;

class InitHttpCallback implements Callback {


    final SplashInitializer initManager;

    final Context context;

    InitHttpCallback(SplashInitializer initManager, Context context) {
        this.initManager = initManager;
        this.context = context;
    }

    @Override
    public void callback(String data) {
        Logger.d("result " + data);
        InitResponseParser.parseInitResponse(this.context, data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            int code = jsonObject.getInt("code");
            if (code == 0) {
                initManager.handler.sendEmptyMessageDelayed(0, 200L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
