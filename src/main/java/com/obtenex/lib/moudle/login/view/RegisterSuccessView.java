/*
 * Registration-success page that shows the new account and password read from preferences. The
 * enter-game button disables itself and saves a screenshot of the window on a new thread.
 * RegisterSuccessHandler then reports login success and finishes the activity. The handler binds
 * to the looper of the thread constructing the view, so construction must happen on a thread with
 * a looper, such as the main thread.
 */
package com.obtenex.lib.moudle.login.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtenex.lib.utils.ResUtil;
import com.obtenex.lib.utils.ScreenshotUtil;
import com.obtenex.lib.utils.prefs.UserPrefs;
import com.obtenex.lib.views.weidgets.ProgressDialog;

public class RegisterSuccessView extends LinearLayout implements View.OnClickListener {
    private Button enterGameButton;
    private TextView accountInfoText, passwordInfoText;
    private static ProgressDialog progressDialog = null;
    LoginRegisterActivity activity;
    View rootView;

    /**
     * One runnable is reused; disabling the button keeps it from starting twice.
     */
    private Runnable captureRunnable = new RegisterSuccessRunnable(this);

    Handler handler = new RegisterSuccessHandler(this,Looper.myLooper());

    Context context;

    public RegisterSuccessView(Context context) {
        super(context);
        this.context = context;
        // Binding happens in the constructor; there is no separate init step for this page.
        bindView(context);
    }

    private void bindView(Context context) {
        if (context instanceof LoginRegisterActivity) {
            activity = (LoginRegisterActivity) context;
        }
        // Inflating with this view as root returns the root, so rootView is this view itself.
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "bb_view_register_success"), this);
        enterGameButton = rootView.findViewById(ResUtil.getIdResId(getContext(), "btn_enter_game"));
        enterGameButton.setOnClickListener(this);
        accountInfoText = rootView.findViewById(ResUtil.getIdResId(getContext(), "text_account_info"));
        passwordInfoText = rootView.findViewById(ResUtil.getIdResId(getContext(), "text_pwd_info"));
        // Both values are shown in plain text, so the saved screenshot contains them.
        String account = UserPrefs.getAccount(context);
        String password = UserPrefs.getLoginPassword(context);
        accountInfoText.setText("帐号：" + account);
        passwordInfoText.setText("密码：" + password);
    }

    void captureView(View v){
        // getRootView captures the whole window hierarchy, not just this page.
        View view = v.getRootView();
        ScreenshotUtil.saveScreenshot(context, view);
    }

    @Override
    public void onClick(View v) {
        try{
            if (v == enterGameButton) {
                // Disabled before the thread starts so repeated taps cannot launch another
                // capture.
                enterGameButton.setEnabled(false);
                new Thread(captureRunnable).start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
