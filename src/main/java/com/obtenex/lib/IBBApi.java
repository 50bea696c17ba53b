/*
 * Lists the entry points a host calls on the SDK: setup and listener registration, account and
 * payment actions, floating-button control, data reporting, and forwarding of activity lifecycle
 * and result events. Every method returns void or a login flag, so outcomes of init, login, pay
 * and exit must come through a registered BBListener.
 */
package com.obtenex.lib;

import android.content.Context;
import android.content.Intent;

import com.obtenex.lib.model.order.LSOrder;

import org.json.JSONObject;

/**
 * 此类为客户端接入的接口
 */

public interface IBBApi {

    /**
     * 设置游戏上下文
     */
    void setContext(Context context);


    /**
     * 初始化接口
     */
    void init(Context context);
    /**
     * 增加回调监听器
     */
    void addCallback(BBListener listener);

    /**
     * 是否已登录
     */

    boolean isLogin(Context context);

    /**
     * 登录
     */
    void login(Context context);

    /**
     * 注销
     */
    void logout(Context context);

    /**
     * 支付
     */
    void pay(Context context, final LSOrder order);

    /**
     * 显示悬浮窗按钮
     */
    void showFloat(Context context);

    /**
     * 销毁悬浮窗按钮
     */
    void destroyFloat(Context context);

    /**
     * 退出接口
     */
    void exit(Context context);

    /**
     * 支付，带额外参数的重载函数
     * @param extra 额外参数
     */
    void pay(Context context, final LSOrder order, String extra);

    /** 游戏数据上传 */
    void reportData(JSONObject jsonParam);

    /***
     * 生命周期对应函数入口
     */
    void onDestroy();
    void onPause();
    void onResume();
    void onStop();
    void onStart();
    void onRestart();

    /**
     * 权限处理入口
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    /**
     * The first parameter carries the activity request code despite its name; MainActivity passes
     * requestCode here.
     */
    void onActivityResult(int permission, int resultCode, Intent data);
    void onNewIntent(Intent intent);
}
