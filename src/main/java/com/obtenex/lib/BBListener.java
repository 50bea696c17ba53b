/*
 * Callback contract between the SDK and its host, plus the status codes it reports. Constants in
 * an interface are implicitly public static final, so implementers such as MainActivity's
 * anonymous listener use them unqualified.
 */
package com.obtenex.lib;

/**
 *
 * BBLib回调接口
 */

public interface BBListener {

    /**---------初始化---------*/
    public static final int CODE_INIT_SUCCESS = 0;
    /**
     * Init, login and pay all use 0 for success and -1 for failure.
     */
    public static final int CODE_INIT_FAIL = -1;

    /**---------登录回调---------*/
    int CODE_LOGIN_SUCCSSE = 0; //登录成功
    int CODE_LOGIN_FAIL = -1; //登录失败
    int CODE_LOGIN_FAIL_EXCEPTION = -2; //登录异常


    /**---------支付回调---------*/
    public static final int CODE_PAY_SUCCESS = 0;
    public static final int CODE_PAY_FAIL= -1;

    /**
     * The hex codes run from 0x00C9 (201) to 0x00CD (205). CODE_CANCEL_PAY and CODE_CANCEL_LOGIN
     * share 205, so only the callback carrying the state tells which one is meant.
     */
    public static final int CODE_NO_LOGINED =0x00C9;
    public static final int CODE_TIME_OUT = 0x00CA;
    public static final int CODE_NET_ERROR= 0x00CB;
    public static final int CODE_PARAMS_ERROR = 0x00CC;

    public static final int CODE_CANCEL_PAY=0x00CD;
    public static final int CODE_CANCEL_LOGIN=0x00CD;


    //---------公共错误码---------
    public static final int ERROR_BAD_PARAMES = 0x00CC;
    /**
     * Both error codes are aliases: ERROR_BAD_PARAMES equals CODE_PARAMS_ERROR (204), and this one
     * equals CODE_NET_ERROR (203).
     */
    public static final int ERROR_GET_DATA_FAILD = 0x00CB;

    /**初始化回调*/
    public void init(int state,String msg);

    /**登录回调*/
    public void login(int state,String msg);

    /**注销回调*/
    public void logout();

    /**
     *支付成功回调
     * @param state  状态码
     * @param msg    提示信息
     *
     */
    public void paySuccess(int state,String msg);

    /**取消支付回调*/
    public void payCancel();

    /**退出游戏回调*/
    public void exit();
}
