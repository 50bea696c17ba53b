/*
 * Singleton that starts an order submission. It shows one reused progress dialog and calls
 * AccountApi.submitOrder, leaving the response to PayCallback.
 */
package com.obtenex.lib.moudle.pay;

import android.content.Context;

import com.obtenex.lib.http.AccountApi;
import com.obtenex.lib.model.order.LSOrder;
import com.obtenex.lib.utils.DialogUtil;
import com.obtenex.lib.views.weidgets.ProgressDialog;

/**
 * 支付流程控制
 */
public class PayManager {

    private static PayManager instance;

    public static PayManager getInstance() {
        if (instance == null) {
            return createInstance();
        }

        return instance;
    }

    private static PayManager createInstance() {
        synchronized (PayManager.class) {
            if (instance == null) {
                instance = new PayManager();
            }
        }

        return instance;
    }

    /**
     * Created with that call's context on the first pay call, then reused. PayResultHandler
     * dismisses it once a response is handled.
     */
    ProgressDialog dialog;

    public void pay(Context context, LSOrder order, String method) {

        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
        }

        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        DialogUtil.showProgress(dialog);
        // The method string is passed through unchanged to the order request.
        AccountApi.getInstance().submitOrder(context, order, method, new PayCallback(this,context,order));


    }

}
