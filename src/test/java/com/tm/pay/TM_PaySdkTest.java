/*
 * Drives TM_PaySdk.on_Recharge under Robolectric against the server held in Servers.tmPay. It
 * checks which screen each pay type opens, the pay view's tabs, method list, terms check and card
 * validation, and how cancels and unpaid ends reach the caller. Every callback lands in results,
 * and server.orders grows by one entry per order. Tests read the order count before acting and
 * then wait for the next index, so earlier orders don't confuse them. Host.loopUntil polls until a
 * condition holds, because answers arrive from background requests.
 */
package com.tm.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talrivex.magnifier.Host;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.account.coin.FKRechargeActivity;
import com.talrivex.magnifier.dialog.ProgressDialog;
import com.tm.pay.event.TM_Event;
import com.tm.plugin.api.TM_D_Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.Servers;
import stub.TmPayServer;

@RunWith(RobolectricTestRunner.class)
public class TM_PaySdkTest {

    /**
     * Each SDK callback is kept as its code and values joined by "/". For example, code -2 with
     * E0030 and 用户主动取消 becomes "-2/E0030/用户主动取消", the form the tests compare and split.
     */
    private final List<String> results = new ArrayList<>();
    private final TM_Event event = (code, values) -> results.add(code + "/" + String.join("/", values));
    private Activity caller;
    private TmPayServer server;

    @Before
    public void setUp() throws Exception {
        Host.api();
        server = Servers.tmPay;
        // A bare activity to call the SDK from; shadowOf(caller) later hands back the intent the
        // SDK started.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Starts a recharge of 5000 with order id "o" plus the type and asserts that the SDK asked for
     * the expected screen. It then builds that screen from the same intent, because Robolectric
     * records started activities without launching them. The amount 5000 is what the pay view
     * shows as 50.0元.
     */
    private <T extends Activity> T open(int type, Class<T> screen) {
        TM_PaySdk.on_Recharge(caller, "5000", "闪电宝充值", "充值", "o" + type, type, event);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The pay screens' views are looked up by id name, which TM_R.id turns into the id number for
     * the root's context.
     */
    private static <V extends View> V view(View root, String id) {
        return root.findViewById(TM_R.id(root.getContext(), id));
    }

    /**
     * Waits until the server holds an order at index before, then returns it. Callers read
     * orders.size() just before acting, so this index names the order their own action made.
     */
    private Map<String, String> nextOrder(int before) throws Exception {
        assertTrue(Host.loopUntil(() -> server.orders.size() > before));
        return server.orders.get(before);
    }

    /** The whole chain: FK orders on the API server, the cashier pays (Alipay, unpaid), FK toasts the failure. */
    @Test
    public void fkRechargeEndsUnpaid() throws Exception {
        Host.login();
        FKRechargeActivity.enter(caller, "0-1-2-3-4");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        FKRechargeActivity fk = Robolectric.buildActivity(FKRechargeActivity.class, intent).setup().get();
        RadioGroup types = fk.findViewById(R.id.recharge_pay_types);
        // Child index 2 of the pay-type group is the choice that the asserts below expect to reach
        // the server as card type 2001.
        types.check(types.getChildAt(2).getId());
        ((EditText) fk.findViewById(R.id.recharge_amount)).setText("50");
        int before = server.orders.size();
        fk.findViewById(R.id.recharge_pay).performClick();
        Intent[] cashier = new Intent[1];
        // The cashier is started after a background answer, so the test polls for it. The one-slot
        // array lets the lambda hand the found intent back out.
        assertTrue(Host.loopUntil(() -> (cashier[0] = shadowOf(fk).getNextStartedActivity()) != null));
        TM_V_Progress progress = Robolectric.buildActivity(TM_V_Progress.class, cashier[0]).setup().get();
        Map<String, String> order = nextOrder(before);
        assertEquals("2001", order.get("cardType"));
        // The amount 50 typed into the recharge screen reaches the server as fee 5000.
        assertEquals("5000", order.get("fee"));
        assertTrue(Host.loopUntil(() -> "充值失败！".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(progress.isFinishing());
        // Closed through the static call so no progress dialog stays open after this test.
        ProgressDialog.dismissProgressDialog();
    }

    /** Types 0..3 pay directly (fkRechargeEndsUnpaid); 4 opens the card tab alone, any other both tabs. */
    @Test
    public void payViewTabsPerType() {
        View card = open(4, TM_V_PayView.class).getWindow().getDecorView();
        assertEquals(View.GONE, view(card, "tm_r_0").getVisibility());
        assertEquals(View.VISIBLE, view(card, "tm_r_1").getVisibility());
        View both = open(9, TM_V_PayView.class).getWindow().getDecorView();
        assertEquals(View.VISIBLE, view(both, "tm_r_0").getVisibility());
        assertEquals(View.VISIBLE, view(both, "tm_r_1").getVisibility());
    }

    @Test
    public void payViewListsFeeAndMethodsAndNeedsTheTerms() throws Exception {
        View root = open(9, TM_V_PayView.class).getWindow().getDecorView();
        assertEquals("50.0元", ((TextView) view(root, "tm_t_fee")).getText().toString());
        ListView list = view(root, "tm_l_1");
        // Three pay methods are listed. Item 1 is the one the later click maps to TM_MMWAP.
        assertEquals(3, list.getAdapter().getCount());
        // With tm_c_1 unticked, choosing a method is refused with the terms toast.
        list.performItemClick(null, 1, 1);
        assertEquals("请确认已同意神州付服务章程!", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(root, "tm_c_1")).setChecked(true);
        int before = server.orders.size();
        list.performItemClick(null, 1, 1); // 微信 -> TM_MMWAP, unpaid (-2): the pay view stays and says so
        assertEquals("1001", nextOrder(before).get("cardType"));
        assertTrue(Host.loopUntil(() -> "计费请求失败,请稍后重试!".equals(ShadowToast.getTextOfLatestToast())));
        // The unpaid end is handled inside the pay view, so the caller has heard nothing.
        assertTrue(results.isEmpty());
    }

    @Test
    public void cardTabChecksTheCard() throws Exception {
        TM_V_PayView pay = open(4, TM_V_PayView.class);
        // The card form is the fragment tm_f_buy, so its views are searched from the fragment's
        // view rather than the activity's root.
        View form = pay.getFragmentManager().findFragmentById(TM_R.id(pay, "tm_f_buy")).getView();
        View button = view(form, "tm_b_b0");
        button.performClick();
        // The checks come in order: card number first, then password, then card value. Each click
        // therefore shows the first rule still broken.
        assertEquals("卡号不允许为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) view(form, "tm_t_0")).setText("1234567890");
        button.performClick();
        assertEquals("卡密码不允许为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) view(form, "tm_t_1")).setText("6543");
        Spinner money = view(form, "tm_s_1");
        // Spinner position 0 is refused as too small a card value for this order. Position 2 is
        // accepted and goes out as cardType and fee 10000.
        money.setSelection(0);
        int before = server.orders.size();
        button.performClick();
        assertEquals("当前充值卡额度不足,请确认后重试!", ShadowToast.getTextOfLatestToast());
        money.setSelection(2);
        button.performClick();
        Map<String, String> order = nextOrder(before);
        assertEquals("10000", order.get("cardType"));
        assertEquals("10000", order.get("fee"));
        // The card number is sent as JSON inside the card field.
        assertTrue(order.get("card").contains("\"cardNo\":\"1234567890\""));
    }

    @Test
    public void backOnThePayViewCancels() {
        TM_V_PayView pay = open(9, TM_V_PayView.class);
        // onKeyDown is called directly rather than dispatched, so only the pay view's own back
        // handling runs.
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of("-2/E0030/用户主动取消"), results);
        assertTrue(pay.isFinishing());
    }

    /** The direct pay's page comes back with no result (the user backed out): the caller hears a cancel, once. */
    @Test
    public void aPayPageWithNoResultCancels() throws Exception {
        int before = server.orders.size();
        TM_V_Progress progress = open(0, TM_V_Progress.class);
        // Request code 1 with RESULT_CANCELED and no data is how the test returns from the pay
        // page without a result.
        progress.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("-2/E0030/取消计费"), results);
        assertTrue(progress.isFinishing());
        // The order still goes out. Waiting for it, then sleeping and idling the main looper, lets
        // any late callback arrive, so the size check proves the cancel is reported once.
        nextOrder(before);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
    }

    /** Alipay's "still processing" (8000) is no success: the order's state is asked once the pay page is back. */
    @Test
    public void alipayPendingAsksTheOrdersState() throws Exception {
        // PayTask.result is static and shared by every test, so the unpaid answer is saved here
        // and put back in finally.
        String unpaid = PayTask.result;
        PayTask.result = "resultStatus={8000};memo={处理中};result={}";
        try {
            TM_V_Progress progress = open(2, TM_V_Progress.class);
            // Once isRecharge is true the pay call has happened. Idling afterwards shows that
            // status 8000 on its own reports nothing.
            assertTrue(Host.loopUntil(() -> TM_PaySdk.isRecharge));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(results.isEmpty());
            // Regaining window focus is the sign that the pay page is back, which starts the query
            // of the order's state.
            progress.onWindowFocusChanged(true);
            assertTrue(Host.loopUntil(() -> !results.isEmpty()));
            assertEquals(List.of("-2/E0031/支付未完成"), results);
        } finally {
            PayTask.result = unpaid;
        }
    }

    /**
     * The plugins no other test runs, reached by the server's channel table, end unpaid (-2); the caller hears once,
     * with two values.
     */
    @Test
    public void everyPluginEndsUnpaidOnce() throws Exception {
        try {
            for (int plugin : new int[]{1, 3, 4, 5, 6, 7, 8, 10, 11}) {
                // Points card type 1001, the one type 0 orders with, at the plugin under test.
                server.channels.put("1001", plugin);
                // The results and the dialog count are reset for each plugin, so every round
                // checks only its own callbacks and dialogs.
                results.clear();
                int dialogs = ShadowDialog.getShownDialogs().size();
                TM_V_Progress progress = open(0, TM_V_Progress.class);
                // A plugin may end at once, set isRecharge, or show a dialog. Any one of the three
                // lets the round go on.
                assertTrue(Host.loopUntil(() -> !results.isEmpty() || TM_PaySdk.isRecharge
                        || ShadowDialog.getShownDialogs().size() > dialogs));
                if (results.isEmpty() && ShadowDialog.getShownDialogs().size() > dialogs) {
                    // the pay page loads, then sends the app its end; a page that does not end is left with back
                    TM_D_Util dialog = (TM_D_Util) ShadowDialog.getLatestDialog();
                    // The WebView is the first child of the dialog's content view.
                    WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
                    // Robolectric's WebView loads nothing, so the test calls the client itself:
                    // first the page finishing, then a navigation to resultcode:NOTPAY.
                    shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
                    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "resultcode:NOTPAY");
                    if (results.isEmpty() && dialog.isShowing()) {
                        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    }
                }
                if (results.isEmpty()) {
                    progress.onWindowFocusChanged(true); // back from the third-party page
                }
                assertTrue("plugin " + plugin, Host.loopUntil(() -> !results.isEmpty()));
                // The sleep and the idle give any second callback time to arrive before the count
                // of exactly one is checked.
                Thread.sleep(300);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("plugin " + plugin, 1, results.size());
                String[] result = results.get(0).split("/");
                // Every end must carry exactly two values after the code. For example,
                // "-2/E0031/支付未完成" splits into three parts.
                assertEquals(results.get(0), 3, result.length);
                assertEquals(results.get(0), "-2", result[0]);
                assertTrue(progress.isFinishing());
            }
        } finally {
            // Restores 1001 to plugin 2, the TM_MMWAP mapping that the other tests expect.
            server.channels.put("1001", 2);
        }
    }
}
