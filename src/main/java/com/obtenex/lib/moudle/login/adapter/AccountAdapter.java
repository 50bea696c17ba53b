/*
 * Backs the saved-account dropdown list. The adapter holds the account list, inflates rows from
 * resources looked up by name, and binds each row's name and delete views to listeners that get
 * the adapter and the row index. The listeners read and change the adapter's fields directly, so
 * the list, the listener and the popup are state shared by the three classes.
 */
package com.obtenex.lib.moudle.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obtenex.lib.core.LSResultListener;
import com.obtenex.lib.model.login.LSUser;
import com.obtenex.lib.utils.ResUtil;

import java.util.Collections;
import java.util.List;

public class AccountAdapter extends BaseAdapter {

    Context context;
    PopupWindow popupWindow;
    LSResultListener listener;
    List<LSUser> accounts;

    private LayoutInflater inflater;

    public AccountAdapter(Context context, PopupWindow popupWindow, LayoutInflater inflater, List<LSUser> accounts, LSResultListener listener) {
        this.context = context;
        this.popupWindow = popupWindow;
        this.inflater = inflater;
        // Reverses the caller's list in place, so rows show the last stored user first and the
        // caller's list is reordered too. A null or empty list is kept as it is.
        if (accounts != null && accounts.size() > 0) {
            Collections.reverse(accounts);
        }
        this.accounts = accounts;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return accounts != null ? accounts.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return accounts != null ? accounts.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        View v;

        // A view is inflated once and its children are cached in a ViewHolder tag, so recycled
        // views skip the resource lookups.
        if (view == null) {
            v = inflater.inflate(ResUtil.getResourceId("bb_account_item", "layout", context.getPackageName(), context), null);
            holder = new ViewHolder(this);
            holder.nameView = v.findViewById(ResUtil.getResourceId("fg_name", "id", context.getPackageName(), context));
            holder.gameNameView = v.findViewById(ResUtil.getResourceId("fg_gamename", "id", context.getPackageName(), context));
            holder.deleteView = v.findViewById(ResUtil.getResourceId("fg_delete", "id", context.getPackageName(), context));
            v.setTag(holder);
        }else {
            v = view;
            holder = (ViewHolder) v.getTag();
        }

        holder.nameView.setFocusable(false);
        holder.nameView.setText(accounts.get(i).getAccount());
        holder.gameNameView.setText(accounts.get(i).getAppname());
        // New listeners are set on every bind, so each captured index matches the current position
        // after a delete shifts the rows.
        holder.nameView.setOnClickListener(new AccountItemClickListener(this, i));
        holder.deleteView.setFocusable(false);
        holder.deleteView.setOnClickListener(new AccountDeleteListener(this, i));

        return v;
    }


}
