/*
 * Reports the result that SplashInitializer.initPlatformCode derives from the stored login code.
 */
package com.obtenex.lib.moudle.init;

public interface InitCallback {

    public void onSuccess();

    public void onFailure();
}
