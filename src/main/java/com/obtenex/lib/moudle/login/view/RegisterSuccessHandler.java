/*
 * Receives the message posted after the registration-success screenshot is taken. It reports a
 * successful login with the stored token to the global SDK listener, then closes the host
 * activity. It runs on the looper given at construction, which RegisterSuccessView takes from the
 * thread creating the view.
 */
package com.obtenex.lib.moudle.login.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obtenex.lib.BBCoreData;
import com.obtenex.lib.BBListener;
import com.obtenex.lib.utils.prefs.UserPrefs;

class RegisterSuccessHandler extends Handler {
    final RegisterSuccessView owner;

    RegisterSuccessHandler(RegisterSuccessView owner,Looper looper){
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only what 0 is handled, which is the value RegisterSuccessRunnable sends.
        if(msg.what==0){
            BBCoreData.getInstance().getListener().login(BBListener.CODE_LOGIN_SUCCSSE,UserPrefs.getToken(owner.context));
            if(owner.activity!=null){
                owner.activity.finish();
            }
        }
    }
}
