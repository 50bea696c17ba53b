/*
 * Negative button of the storage-permission tip dialog; it only closes the dialog and leaves the
 * permission as it is.
 */
package com.obtenex.lib.platform;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final BasePlatform platform;

    CancelClickListener(BasePlatform platform) {
        this.platform = platform;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
