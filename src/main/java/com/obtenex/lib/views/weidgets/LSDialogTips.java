/*
 * A title-less update prompt sized from ScreenLayout.getDialogSize. Its back button just closes
 * it, and its continue button closes it and calls DialogCallback.startUpdate. The window size is
 * applied in onCreate before super.onCreate, and initView then inflates and sets the layout.
 */
package com.obtenex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obtenex.lib.utils.ResUtil;
import com.obtenex.lib.utils.ScreenLayout;

import java.util.HashMap;

public class LSDialogTips extends Dialog implements View.OnClickListener {

    public interface DialogCallback {
        void startUpdate();
    }

    private View closeBtn;
    private View startBut;
    private DialogCallback dialogCallback;
    private int dialogWidth;
    private int dialogHeight;

    private HashMap<String, Object> dialogSize = new HashMap<String, Object>();
    /**
     * Kept because onCreate passes it to ScreenLayout.getDialogSize.
     */
    private Context context;

    public LSDialogTips(Context context) {
        super(context, ResUtil.getStyleId(context,"LSDialog"));
        this.context = context;
    }

    private View rootView;

    private View findView(String resName) {
        return rootView.findViewById(ResUtil.getId(getContext(), resName));
    }

    private void initView() {
        rootView = LayoutInflater.from(this.getContext())
                .inflate(ResUtil.getLayoutId(this.getContext(), "bb_view_dialog_update_tips"), null, false);
        closeBtn = findView("tips_back");
        startBut = findView("tips_continue");

        closeBtn.setOnClickListener(this);
        startBut.setOnClickListener(this);

        // Touching outside does not close it; the back key still can, since setCancelable is left
        // at its default.
        setCanceledOnTouchOutside(false);

        setContentView(rootView);
    }

    @Override
    public void onClick(View view) {
        if (view == closeBtn) {
            this.dismiss();
        }

        if (view == startBut) {
            dismiss();
            // setUpdateCallback must be called before the continue button is tapped; the callback
            // runs after dismiss has been requested.
            dialogCallback.startUpdate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE); // must call before call super method.
        Window win = this.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        dialogSize = ScreenLayout.getDialogSize(context, 10, 6, 10, 6, "NoticeDialog");
        // The int cast unboxes the map value, so width and height must be present as Integer, or
        // the cast throws.
        dialogWidth = (int) dialogSize.get("width");
        dialogHeight = (int) dialogSize.get("height");
        lp.width = dialogWidth;
        lp.height = dialogHeight;
        win.setAttributes(lp);
        super.onCreate(savedInstanceState);
        initView();
    }

    public void setUpdateCallback(DialogCallback callback) {
        this.dialogCallback = callback;
    }
}
