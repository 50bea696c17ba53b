/*
 * An exit confirmation dialog. The exit button dismisses the dialog given to setDismissListener,
 * sets the static isExit flag, removes the floating view through BBIApi, clears the stored login
 * token and calls the BBListener exit hook. The back button closes the dialog through pop. The
 * window is sized in onCreate from ScreenLayout.getDialogSize before super.onCreate.
 */
package com.obtenex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obtenex.lib.BBCoreData;
import com.obtenex.lib.core.BBIApi;
import com.obtenex.lib.launcher.Navigator;
import com.obtenex.lib.moudle.login.view.LoginRegisterActivity;
import com.obtenex.lib.utils.ResUtil;
import com.obtenex.lib.utils.ScreenLayout;
import com.obtenex.lib.utils.prefs.UserPrefs;

import java.util.HashMap;

public class LSExitDialog extends Dialog implements View.OnClickListener {

    public interface DialogDismissCallback {
        void onDismiss();
    }

    private View exitBtn;
    private View backBtn;
    private View giftBtn;
    private DialogDismissCallback dismissListener;
    private Dialog dialog;
    private int dialogWidth;
    private int dialogHeight;
    private HashMap<String, Object> dialogSize = new HashMap<String, Object>();
    /**
     * Static and set only to true in this class, so after an exit it reads true for every later
     * instance.
     */
    public static boolean isExit = false;
    private Context mContext;

    public LSExitDialog(@NonNull Context context) {
        super(context, ResUtil.getStyleId(context,"LSDialog"));
    }

    /**
     * Only this constructor stores mContext, which onCreate passes to ScreenLayout.getDialogSize;
     * themeResId is not applied, and both constructors use the LSDialog style.
     */
    public LSExitDialog(@NonNull Context context, int themeResId) {
        super(context, ResUtil.getStyleId(context,"LSDialog"));
        mContext = context;
    }

    private View rootView;

    private View findView(String resName) {
        return rootView.findViewById(ResUtil.getId(getContext(), resName));
    }


    /**
     * Notifies dismissListener before dismissing, so the owner hears of the close while this
     * dialog is still showing.
     */
    private void pop() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        dismiss();
    }

    public View getRootView() {
        return rootView;
    }

    protected void initView() {
        rootView = LayoutInflater.from(this.getContext())
                .inflate(ResUtil.getLayoutId(this.getContext(), "bb_view_dialog_exit"), null, false);
        exitBtn = findView("btn_exit_game");
        backBtn = findView("btn_canle_game");
        exitBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == exitBtn) {
            // The other dialog is dismissed first; the float view is then removed and the token
            // emptied before the exit hook runs, and this dialog is not dismissed in this branch.
            if (dialog != null) {
                dialog.dismiss();
            }
            isExit = true;
            BBIApi.getInstance().destroyFloat(getContext());
            UserPrefs.setLoginToken(getContext(), "");
            BBCoreData.getInstance().getListener().exit();
        } else if (view==backBtn) {
            pop();
        } else if (view == giftBtn) {
            // Opens account login only when not yet logged in; the dialog closes either way.
            if (!BBCoreData.getInstance().isLogin(getContext())) {
                Navigator.openLogin(getContext(), LoginRegisterActivity.STATE_ACCOUNT_LOGIN);
            }
            pop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE); // must call before call super method.
        Window win = this.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();

        // The numeric arguments and the ExitDialog key are passed through to ScreenLayout
        // unchanged; the result map must hold Integer width and height for the casts below.
        dialogSize = ScreenLayout.getDialogSize(mContext, 12, 5, 10, 5, "ExitDialog");
        dialogWidth = (int) dialogSize.get("width");
        dialogHeight = (int) dialogSize.get("height");
        lp.width = dialogWidth;
        lp.height = dialogHeight;
        win.setAttributes(lp);

        super.onCreate(savedInstanceState);
        initView();

        setContentView(rootView);
        // Outside taps and the back key both close it, but unlike pop they do not call
        // dismissListener.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public void setDismissListener(Dialog dialog, DialogDismissCallback dismissListener) {
        this.dialog = dialog;
        this.dismissListener = dismissListener;
    }
}
