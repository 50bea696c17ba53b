/*
 * Shows a drop-down of saved accounts under an anchor view. togglePopup builds the PopupWindow
 * through createPopup on its first call; each later call shows it if hidden or dismisses it if
 * showing. createPopup loads the accounts from UserStorage and attaches three listeners:
 * AccountItemClickListener for row picks, AccountDismissListener to reset the arrow icon, and
 * AccountResultListener for AccountAdapter callbacks. The popup, its context and the account list
 * reach those package-private listeners through fields.
 */
package com.obtenex.lib.moudle.login.view.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obtenex.lib.core.LSResultListener;
import com.obtenex.lib.model.login.LSUser;
import com.obtenex.lib.moudle.login.adapter.AccountAdapter;
import com.obtenex.lib.utils.ResUtil;
import com.obtenex.lib.utils.UserStorage;

import java.util.List;

public class AccountPopup {

    /**
     * Null until the first togglePopup; a non-null value marks the popup as built.
     */
    PopupWindow popupWindow;
    Context context;
    /**
     * Loaded once when the popup is built, and later toggles reuse the same list.
     */
    List<LSUser> accounts;
    private LSResultListener resultListener;
    private AccountAdapter adapter;

    public AccountPopup(Context context) {
        this.context = context;
    }

    /**
     * The transparent drawable is never seen, but on older Android versions a PopupWindow only
     * closes on outside taps when it has a background.
     */
    private Drawable createBackgroundDrawable() {
        ShapeDrawable bgdShape = new ShapeDrawable(new OvalShape());
        bgdShape.getPaint().setColor(context.getResources().getColor(android.R.color.transparent));
        return bgdShape;
    }

    private void createPopup(View relative, EditText accountText
            , EditText passwordText, ImageView accountIm, View container) {
        if (accountIm != null) {
            // Flips the arrow to its up state; AccountDismissListener flips it back when the popup
            // closes.
            accountIm
                    .setImageResource(ResUtil.getResourceId("bb_user_set_down_bg_up", "drawable",
                            context.getPackageName(), context));
        }

        accounts = UserStorage.loadUsers(context);

        if (accounts != null) {
            for (int i = 0; i < accounts.size(); i++) {

            }
        }

        ListView listView = new ListView(context);
        listView.setCacheColorHint(Color.WHITE);
        listView.setFocusable(false);

        OnItemClickListener clickItemListener = new AccountItemClickListener(this, accountText, passwordText);

        listView.setOnItemClickListener(clickItemListener);
        // The width copies the anchor's current width, so the anchor must already be laid out.
        // Passing focusable true lets the popup take focus.
        popupWindow = new PopupWindow(listView, relative.getWidth(),
                LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(createBackgroundDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new AccountDismissListener(this, accountIm));

        resultListener = new AccountResultListener(this, accountText, passwordText, container);
        // The cast requires the context to be an Activity, or a ClassCastException is thrown.
        adapter = new AccountAdapter(context, popupWindow,
                ((Activity) context).getLayoutInflater(), accounts,
                resultListener);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * Requires a non-null accountIm, which is invalidated before each show.
     */
    public void togglePopup(final View relative, EditText accountText, EditText passwordText
            , ImageView accountIm, final View container) {
        if (popupWindow != null) {
            if (!popupWindow.isShowing()) {
                accountIm.invalidate();
                // Both branches place the popup directly below relative, aligned with its left
                // edge.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    int[] location = new int[2];
                    relative.getLocationInWindow(location);
                    popupWindow.showAsDropDown(relative, 0, 0);

                } else {
                    popupWindow.showAsDropDown(relative);
                }

            } else {
                popupWindow.dismiss();
            }
        } else {
            // A freshly built popup is not showing yet, so on the first call the show branch below
            // runs.
            createPopup(relative, accountText, passwordText, accountIm, container);

            if (!popupWindow.isShowing()) {
                accountIm.invalidate();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    int[] location = new int[2];
                    relative.getLocationInWindow(location);
                    popupWindow.showAsDropDown(relative, 0, 0);
                } else {
                    popupWindow.showAsDropDown(relative);
                }

            } else {
                popupWindow.dismiss();
            }

        }
    }

}
