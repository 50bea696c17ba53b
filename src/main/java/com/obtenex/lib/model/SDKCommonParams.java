/*
 * Mutable bag filled by CommonParamsBuilder; each field stays null until it is set.
 */
package com.obtenex.lib.model;

import android.content.Context;

/**
 * 每个请求都带上的公共参数
 */
public class SDKCommonParams {
    public Context mContext;
    public String ajcs;
    public String time;
}
