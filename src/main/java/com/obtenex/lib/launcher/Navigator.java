/*
 * Starts SDK screens: the login/register activity with a state extra, and a web view activity
 * given a title and URL under fixed extra keys.
 */
package com.obtenex.lib.launcher;

import android.content.Context;
import android.content.Intent;

import com.obtenex.lib.moudle.login.view.LoginRegisterActivity;
import com.obtenex.lib.views.activitys.WebViewActivity;

public class Navigator {
    public static void openLogin(Context context, int state){
        Intent intent = new Intent(context, LoginRegisterActivity.class);
        intent.putExtra(LoginRegisterActivity.STATE_EXTRA_KEY, state);
        context.startActivity(intent);
    }

    public static  void openWebView(Context context, String title, String url){
        Intent intent = new Intent (context, WebViewActivity.class);
        intent.putExtra("key_title",title);
        intent.putExtra("key_url",url);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; openLogin sets no
        // flags.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
