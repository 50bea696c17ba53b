/*
 * Base layout that runs subclass setup from its constructor and offers a 400 ms double-click
 * guard.
 */
package com.obtenex.lib.moudle.login.adapter;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class ThrottledLinearLayout extends LinearLayout {

    protected Context context;

    public ThrottledLinearLayout(Context context) {

        super(context);
        this.context = context;

        // init and then initView run before any subclass field initializers or constructor body,
        // so subclasses cannot rely on their own fields there.
        init(context);

        initView();
    }

    protected long lastClickTime = 0;

    public abstract void init(Context context);

    public abstract void initView();


    /**
     * 距上次调用不足400ms时返回true，视为快速点击
     */
    public synchronized boolean isFastClick() {

        long curTime = System.currentTimeMillis();
        // Each call resets the timestamp. Calls at T, T+300 and T+600 ms return false, true, true,
        // and the first call returns false because lastClickTime starts at 0.
        if (curTime - lastClickTime < 400) {
            lastClickTime = curTime;
            return true;
        }
        lastClickTime = curTime;
        return false;
    }
}
