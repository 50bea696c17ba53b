/*
 * Background task started by the enter-game button. It saves a screenshot of the success view's
 * window, then signals the view's handler so the login report and finish run on the handler's
 * thread.
 */
package com.obtenex.lib.moudle.login.view;

import android.os.Message;

class RegisterSuccessRunnable implements Runnable {
    final RegisterSuccessView owner;

    RegisterSuccessRunnable(RegisterSuccessView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // If the capture throws, no message is sent, so no login is reported and the activity
        // stays open with the button disabled.
        try{
            owner.captureView(owner.rootView);
            Message message = new Message();
            message.what = 0;
            owner.handler.sendMessage(message);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
