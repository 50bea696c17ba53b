/*
 * Ends a SplashDialog on a timer: it closes the dialog only if it is still showing, then notifies
 * the listener when one is set.
 */
package com.obtenex.lib.moudle.init;

class SplashDismissTask implements Runnable {

    final SplashDialog dialog;

    SplashDismissTask(SplashDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog.listener != null) {
            dialog.listener.onFinish();
        }
    }
}
