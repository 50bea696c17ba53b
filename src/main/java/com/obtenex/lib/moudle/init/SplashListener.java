/*
 * Notified once a SplashDialog's timed dismissal task has run.
 */
package com.obtenex.lib.moudle.init;

public interface SplashListener {

    void onFinish();

}
