/*
 * Caches the three child views of one account row, so AccountAdapter can rebind recycled rows
 * without new lookups.
 */
package com.obtenex.lib.moudle.login.adapter;

import android.view.View;
import android.widget.TextView;

public class ViewHolder {
    public TextView nameView;
    public TextView gameNameView;
    View deleteView;

    final AccountAdapter adapter;

    public ViewHolder(AccountAdapter adapter) {
        this.adapter = adapter;
    }
}
