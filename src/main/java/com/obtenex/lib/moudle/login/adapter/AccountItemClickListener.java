/*
 * Sends the clicked row's account, password and app name to the listener in a Bundle under the
 * keys uname, upwd and gamename. It then closes the popup if there is one.
 */
package com.obtenex.lib.moudle.login.adapter;

import android.os.Bundle;
import android.view.View;

class AccountItemClickListener implements View.OnClickListener{

    final AccountAdapter adapter;
    final int position;

    AccountItemClickListener(AccountAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click does nothing and the popup stays open.
        if (adapter.listener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("uname", adapter.accounts.get(position).getAccount());
            bundle.putString("upwd", adapter.accounts.get(position).getPassword());
            bundle.putString("gamename", adapter.accounts.get(position).getAppname());
            adapter.listener.onSuccess(bundle);
            if (adapter.popupWindow != null)
                adapter.popupWindow.dismiss();
        }

    }
}
