/*
 * Handler that dismisses DialogUtil.currentDialog when the delayed DismissProgress message from
 * showProgress arrives.
 */
package com.obtenex.lib.utils;

import android.os.Handler;
import android.os.Message;

final class DismissHandler extends Handler {
    /**
     * Message code that DialogUtil uses when scheduling.
     */
    static final int DismissProgress = 0;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case DismissProgress:
                if (DialogUtil.currentDialog != null) {
                    DialogUtil.currentDialog.dismiss();
                }
                break;
        }
    }
}
