/*
 * Handles the submit-order response. PayResultHandler parses it first, updating the order and the
 * web-pay flag. Only then, when web pay is not active, do the raw response and the updated order
 * go to the SDK's pay call.
 */
package com.obtenex.lib.moudle.pay;

import android.content.Context;

import com.obtenex.lib.core.GameCore;
import com.obtenex.lib.http.Callback;
import com.obtenex.lib.model.ActivityState;
import com.obtenex.lib.model.order.LSOrder;
import com.obtenex.lib.utils.Logger;

class PayCallback implements Callback {
    final PayManager manager;

    final Context context;
    final LSOrder order;

    PayCallback(PayManager manager, Context context, LSOrder order) {
        this.manager = manager;
        this.context = context;
        this.order = order;
    }

    @Override
    public void callback(String value) {
        PayResultHandler.handleResponse(context, value, order, manager.dialog);
        //不是网页支付，则走多渠道，否则直接弹出网页支付地址页
        if (!ActivityState.webPayActive) {
            Logger.d("多渠道支付");
            GameCore.sdkapi.pay(context, order, value);
        }


    }
}
