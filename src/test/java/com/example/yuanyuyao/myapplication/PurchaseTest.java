/*
 * Checks the buy button. It needs a logged-in account and WeChat; with both, it sends a signed
 * order to a local OrderServer, and the server's unpaid answer leaves the app in trial. loggedIn
 * prepares external storage access, a stored account and the later-start flag, then waits for the
 * automatic login.
 */
package com.example.yuanyuyao.myapplication;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TreeMap;

import orderserver.OrderServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends AppHarness {

    MainActivity loggedIn() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        storeAccount("张三", "1234", true);
        MainActivity activity = start();
        waitLogin(activity);
        return activity;
    }

    @Test
    public void buyingNeedsAnAccountAndWeChat() throws Exception {
        MainActivity activity = start();
        press(BUTTON_NEUTRAL);
        // Before any account exists, button14 asks the user to register, and neutral opens the
        // register popup.
        click(activity.getWindow().getDecorView(), R.id.button14);
        assertEquals("请先注册账号,登录成功后才能购买正版", message());
        press(BUTTON_NEUTRAL);
        assertTrue(activity.registerPopup.isShowing());

        // A second activity starts with a logged-in account; with no WeChat package installed, the
        // click ends in a toast.
        activity = loggedIn();
        click(activity.getWindow().getDecorView(), R.id.button14);
        assertEquals("请先安装微信才能发起微信支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderGoesToThePayServerWhichAnswersUnpaid() throws Exception {
        // Port 0 lets the server pick a free port, and the orderurl setting then points the app at
        // it.
        OrderServer server = new OrderServer(0);
        try {
            context.getSharedPreferences("setting", 0).edit()
                    .putString("orderurl", "http://127.0.0.1:" + server.port() + "/pay/unifiedorder").commit();
            installWeChat();
            MainActivity activity = loggedIn();
            View screen = activity.getWindow().getDecorView();
            click(screen, R.id.button14);
            // The submit dialog shows first; its message changes once the server answers.
            assertEquals("向微信提交订单", shadowOf(dialog()).getMessage().toString());
            // Polls at most 100 times 50 ms, about 5 s, running posted work each round.
            for (int i = 0; i < 100 && !message().startsWith("微信支付订单"); i++) {
                Thread.sleep(50);
                idle();
            }
            // TreeMap sorts the received fields by key, the order the signature covers.
            Map<String, String> order = new TreeMap<>(server.lastOrder);
            assertEquals("微信支付订单信息获取失败，错误原因：订单" + order.get("out_trade_no") + "未支付", message());
            assertEquals("2000", order.get("total_fee"));
            // sign is taken out so it is not part of the signed text. The remaining fields are
            // joined as key=value& in key order, so a=1 and b=2 give "a=1&b=2&"; then the key
            // suffix is added, and the result is hashed by getMessageDigest and upper-cased.
            String sign = order.remove("sign");
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> e : order.entrySet())
                signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
            assertEquals(MainActivity.getMessageDigest((signed + "key=YOUR_API_KEY").getBytes()).toUpperCase(), sign);
            // An unpaid answer keeps the trial label and leaves ver at 0.
            assertEquals("试用版 1.0", text(screen, R.id.textView19));
            assertEquals(0, MainActivity.ver);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }
}
