/*
 * Parses the order-submission response and applies its data. On code 0 it records a web-pay
 * address and opens it, and opens an ID verification page. It also copies the server order number,
 * user id and signature into the order and the shared config. Any other code is logged and shown
 * as a 1.5 second toast. The progress dialog is dismissed after either outcome and after any parse
 * error.
 */
package com.obtenex.lib.moudle.pay;

import android.content.Context;

import com.obtenex.lib.BBCoreData;
import com.obtenex.lib.config.UrlConfig;
import com.obtenex.lib.launcher.Navigator;
import com.obtenex.lib.model.ActivityState;
import com.obtenex.lib.model.order.LSOrder;
import com.obtenex.lib.utils.DialogUtil;
import com.obtenex.lib.utils.Logger;
import com.obtenex.lib.utils.ToastUtil;
import com.obtenex.lib.views.weidgets.ProgressDialog;

import org.json.JSONObject;

/**
 * 支付结果处理
 */
public class PayResultHandler {

    public static void handleResponse(Context context, String response, LSOrder order, ProgressDialog dialog) {
        try {
            JSONObject jobj = new JSONObject(response);
            int code = jobj.getInt("code");
            String message = jobj.getString("msg");
            if (code == 0) {
                // data is read as a string and parsed again, which works whether the server sends
                // it as a JSON object or as an encoded JSON string.
                JSONObject jdata = new JSONObject(jobj.getString("data"));

                // 网页支付地址
                if (!jdata.isNull("trade_url")) {
                    UrlConfig.URL_WEB_PAY = jdata.getString("trade_url");
                    // An empty trade_url turns web pay off. A non-empty one turns it on and shows
                    // the address, and PayCallback then skips the SDK pay.
                    if (UrlConfig.URL_WEB_PAY.equals("")) {
                        ActivityState.webPayActive = false;
                    } else {
                        ActivityState.webPayActive = true;
                        DialogUtil.openNotice(context, UrlConfig.URL_WEB_PAY);
                    }

                }
                // 实名制id认证地址
                if (!jdata.isNull("id_card")) {
                    String id_card = jdata.getString("id_card");
                    if (!id_card.equals("") && id_card != null) {
                        Navigator.openWebView(BBCoreData.getInstance().getContext(), "实名制认证", UrlConfig.getUrlWithParams(jdata.getString("id_card")));
                    }

                }
                if (!jdata.isNull("osn")) {
                    UrlConfig.URL_ORDER_OS = jdata.getString("osn");
                    order.setDosn(UrlConfig.URL_ORDER_OS);
                }
                // This is checked after osn, so when both are present self_order_id wins as the
                // order number.
                if (!jdata.isNull("self_order_id")) {
                    UrlConfig.URL_ORDER_OS = jdata.getString("self_order_id");
                    order.setDosn(UrlConfig.URL_ORDER_OS);
                }

                if (!jdata.isNull("puid")) {
                    order.setUid(jdata.getString("puid"));
                }

                if (!jdata.isNull("order_sign")) {
                    order.setGamesign(jdata.getString("order_sign"));
                }


            } else {
                Logger.w("支付失败:" + message);
                ToastUtil.mctoast(context, message, 1500L);
            }
            // The dismiss runs for both code branches. The catch repeats it, so a malformed
            // response, such as one missing the code key, still closes the dialog.
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
