/*
 * Fills the account and password fields from the saved account the user picks in AccountPopup's
 * list, closing the popup first.
 */
package com.obtenex.lib.moudle.login.view.account;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

class AccountItemClickListener implements AdapterView.OnItemClickListener {

    final AccountPopup popup;
    final EditText accountText;
    final EditText passwordText;

    AccountItemClickListener(AccountPopup popup, EditText accountText, EditText passwordText) {
        this.popup = popup;
        this.accountText = accountText;
        this.passwordText = passwordText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (popup.popupWindow != null) {
            popup.popupWindow.dismiss();
        }
        // position indexes popup.accounts, the same list handed to the adapter, so the tapped row
        // and the entry read here line up.
        accountText.setText(popup.accounts.get(position).getAccount());
        passwordText.setText(popup.accounts.get(position).getPassword());
        accountText.setGravity(Gravity.CENTER_VERTICAL);

        passwordText.setGravity(Gravity.CENTER_VERTICAL);
    }
}
