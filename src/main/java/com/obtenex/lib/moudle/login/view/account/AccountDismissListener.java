/*
 * Sets the account arrow icon back to its down drawable when the saved-account popup closes,
 * undoing the up drawable that AccountPopup sets when it builds the popup; a null icon is skipped.
 */
package com.obtenex.lib.moudle.login.view.account;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obtenex.lib.utils.ResUtil;

class AccountDismissListener implements PopupWindow.OnDismissListener {

    final AccountPopup popup;
    final ImageView accountIm;

    AccountDismissListener(AccountPopup popup, ImageView accountIm) {
        this.popup = popup;
        this.accountIm = accountIm;
    }

    @Override
    public void onDismiss() {
        if (accountIm != null) {
            accountIm
                    .setImageResource(ResUtil.getResourceId("bb_user_set_down_bg_down", "drawable",
                            popup.context.getPackageName(), popup.context));
        }
    }
}
