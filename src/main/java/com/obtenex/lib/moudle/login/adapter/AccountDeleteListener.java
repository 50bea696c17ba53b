/*
 * Deletes one saved account when its row's delete view is clicked. If the deleted account is the
 * one stored as current, the current-login preferences are cleared first.
 */
package com.obtenex.lib.moudle.login.adapter;

import android.view.View;

import com.obtenex.lib.utils.Logger;
import com.obtenex.lib.utils.UserStorage;
import com.obtenex.lib.utils.prefs.UserPrefs;

class AccountDeleteListener implements View.OnClickListener {
    final AccountAdapter adapter;
    final int position;

    AccountDeleteListener(AccountAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        try {
            boolean refreshInfo = false;

            // This comparison must run before the removal, because afterwards the position would
            // point at another account.
            if (adapter.accounts.get(position).getAccount().equals(UserPrefs.getAccount(adapter.context))) {
                UserPrefs.setAccount(adapter.context, "");
                UserPrefs.setLoginPassword(adapter.context, "");
                UserPrefs.setLoginToken(adapter.context, "");
                UserPrefs.setGameName(adapter.context, "");

                refreshInfo = true;
            }

            UserStorage.removeUser(adapter.context, adapter.accounts.get(position).getAccount());
            adapter.accounts.remove(position);
            adapter.notifyDataSetChanged();

            // When the current account was deleted, the new top row becomes the suggested account.
            // That is index 0, the most recent one after the adapter's reverse. An emptied list
            // sends blank values instead.
            if (adapter.accounts != null && refreshInfo && adapter.accounts.size() > 0) {

                String account = adapter.accounts.get(0).getAccount();
                String pwd = adapter.accounts.get(0).getPassword();

                adapter.listener.refreshAccounInfo(account,pwd);
            }

            if (adapter.accounts != null && adapter.accounts.size() == 0) {
                adapter.listener.refreshAccounInfo("","");
            }


            // Any remaining count under 10, including zero, asks the listener to redraw its view.
            if (adapter.accounts != null && adapter.accounts.size() < 10) {
                Logger.w("当前帐号少于10个，显示免费注册按钮");
                adapter.listener.refreshView();

            }

        } catch (Exception e) {
            // Any exception is printed and swallowed, so steps already done, such as clearing the
            // preferences, are not rolled back.
            e.printStackTrace();
        }
    }

}
