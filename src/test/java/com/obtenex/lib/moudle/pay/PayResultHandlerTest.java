/*
 * Exercises PayCallback and PayResultHandler with order replies and watches three outcomes: a
 * started NoticeActivity carrying the pay URL, a call into GameCore.sdkapi, and a custom toast.
 * The sdkapi proxy records the third argument of every three-argument call, which turns out to be
 * the raw reply text. GameCore.sdkapi and the PayManager singleton's dialog are put back in
 * finally, because later tests share both.
 */
package com.obtenex.lib.moudle.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obtenex.lib.IBBApi;
import com.obtenex.lib.core.GameCore;
import com.obtenex.lib.model.order.LSOrder;
import com.obtenex.lib.utils.ResUtil;
import com.obtenex.lib.views.activitys.NoticeActivity;
import com.obtenex.lib.views.weidgets.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The order reply as PayCallback hands it on: pay page, the platform's pay, refusal, unreadable reply. */
@RunWith(RobolectricTestRunner.class)
public class PayResultHandlerTest {

    @Test
    public void replyOpensThePayPageOrReachesThePlatformOrShowsTheRefusal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IBBApi saved = GameCore.sdkapi;
        List<String> platformPays = new ArrayList<>();
        // Records args[2] of any three-argument call, whatever the method; every call returns
        // null.
        GameCore.sdkapi = (IBBApi) Proxy.newProxyInstance(IBBApi.class.getClassLoader(), new Class<?>[]{IBBApi.class},
                (p, m, args) -> { if (args != null && args.length == 3) platformPays.add((String) args[2]); return null; });
        PayManager manager = PayManager.getInstance();
        // A dialog the callback is expected to dismiss.
        manager.dialog = new ProgressDialog(activity);
        PayCallback callback = new PayCallback(manager, activity, new LSOrder());
        try {
            // An empty trade_url counts as no page: the reply goes to the platform's pay, and the
            // dialog is hidden.
            String noPage = "{'code':0,'msg':'ok','data':{'osn':'SO1','trade_url':''}}";
            manager.dialog.show();
            callback.callback(noPage);
            assertFalse(manager.dialog.isShowing());
            // A missing trade_url takes the same path.
            String plain = "{'code':0,'msg':'ok','data':{'osn':'SO2'}}";
            callback.callback(plain);
            // The proxy receives the whole reply string, not only the osn.
            assertEquals(List.of(noPage, plain), platformPays);
            assertNull(shadowOf(activity).getNextStartedActivity());

            // A non-empty trade_url opens NoticeActivity with the URL under url_web_pay and skips
            // the platform, so the count stays at 2.
            callback.callback("{'code':0,'msg':'ok','data':{'osn':'SO3','trade_url':'http://pay.test/p?osn=SO3'}}");
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(NoticeActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://pay.test/p?osn=SO3", page.getStringExtra("url_web_pay"));
            assertEquals(2, platformPays.size());

            PayResultHandler.handleResponse(activity, "{'code':1,'msg':'金额错误','data':{}}", new LSOrder(), null);
            // Runs the main looper 1.5 s forward before the toast is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            // The toast uses a custom view, so its text is read from the bb_message TextView
            // instead of getTextOfLatestToast.
            TextView text = ShadowToast.getLatestToast().getView().findViewById(ResUtil.getViewId(activity, "bb_message"));
            assertEquals("金额错误", text.getText().toString());
            assertNull(shadowOf(activity).getNextStartedActivity());

            manager.dialog.show();
            // An unreadable reply still dismisses the dialog passed in.
            PayResultHandler.handleResponse(activity, "<html>", new LSOrder(), manager.dialog);
            assertFalse(manager.dialog.isShowing());
        } finally {
            GameCore.sdkapi = saved;
            manager.dialog = null;
        }
    }
}
