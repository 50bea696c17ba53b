/*
 * Fluent builder for SDKCommonParams. build() stamps time in whole seconds, for example 12345 ms
 * becomes "12". Every build() call returns the same params object, so a second call overwrites
 * time on the first result.
 */
package com.obtenex.lib.model;

import android.content.Context;

public class CommonParamsBuilder {
    private final SDKCommonParams params = new SDKCommonParams();

    public CommonParamsBuilder withContext(Context context) {
        params.mContext = context;
        return this;
    }

    public CommonParamsBuilder withChannel(String ajcs) {
        params.ajcs = ajcs;
        return this;
    }

    public SDKCommonParams build() {
        params.time = String.valueOf(System.currentTimeMillis() / 1000);
        return params;
    }
}
