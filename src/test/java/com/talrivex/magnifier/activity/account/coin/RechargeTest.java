/*
 * Tests the recharge screens against the stub server, with a logged-in user and a blank caller
 * activity for each test. One test checks each screen's pay-type buttons, the order the stub
 * records (channel, payType, and amount with two decimals) and the extras passed to the payment
 * activity. Another follows a WAP order whose page polls the pay status, stops while paused, and
 * closes only after the stub marks it paid. The last hands an order to a payment activity and
 * checks that an unpaid result is shown and the screen stays open.
 */
package com.talrivex.magnifier.activity.account.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talrivex.magnifier.Host;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.dialog.ProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sumpay.payment.plug.H5PaymentActivity;
import com.heepay.HeepayPayActivity;
import com.jubaoyun.JbyPayActivity;
import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    private ApiServer api;
    private Activity caller;

    @Before
    public void login() throws Exception {
        Host.login();
        api = Host.api();
        // A plain Activity serves as the caller for the static enter methods, and its started
        // intents are read from its shadow.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void dismiss() {
        // The progress dialog is dismissed after each test, so one left open does not carry into
        // the next.
        ProgressDialog.dismissProgressDialog();
    }

    @Test
    public void eachScreenOrdersWithItsPayTypesAndAmountFormat() throws Exception {
        HFBRechargeActivity.enter(caller, HFBRechargeActivity.HFBCode.CODE_HFB);
        Activity hfb = started(caller);
        assertEquals(Arrays.asList("微信支付", "支付宝支付", "银行卡支付"), choices(hfb));
        pay(hfb, "50");
        // Orders are appended in the stub; with no button clicked, the order is placed with
        // payType 30.
        assertTrue(Host.loopUntil(() -> orders().size() > 0 && "30".equals(lastOrder().get("payType").getAsString())));
        assertEquals("hfbpay", lastOrder().get("channel").getAsString());
        assertEquals("50.00", lastOrder().get("amt").getAsString());
        Intent heepay = next(hfb);
        assertEquals(HeepayPayActivity.class.getName(), heepay.getComponent().getClassName());
        assertEquals(lastOrder().get("orderId").getAsString(), heepay.getStringExtra("bn"));
        // The tid extra is the order id with TK in front.
        assertEquals("TK" + heepay.getStringExtra("bn"), heepay.getStringExtra("tid"));
        assertEquals("30", heepay.getStringExtra("payType"));
        ((RadioGroup) hfb.findViewById(R.id.recharge_pay_types)).getChildAt(2).performClick();
        // Choosing the third button and paying 1500 must pass this aid; getIntExtra's default of 0
        // makes a missing extra fail.
        pay(hfb, "1500");
        assertEquals(1664502, next(hfb).getIntExtra("aid", 0));

        HFBRechargeActivity.enter(caller, HFBRechargeActivity.HFBCode.CODE_QW);
        Activity qw = started(caller);
        assertEquals(Arrays.asList("微信支付", "支付宝支付"), choices(qw));

        JBYRechargeActivity jby = Robolectric.buildActivity(JBYRechargeActivity.class).setup().get();
        assertEquals(Arrays.asList("微信支付"), choices(jby));
        pay(jby, "0");
        // The toast is checked without running the looper, so refusing an amount of 0 happens
        // straight from the click.
        assertEquals("充值金额不能少于1元", ShadowToast.getTextOfLatestToast());
        pay(jby, "7");
        // Waiting on the channel tells this order apart from the earlier ones in the same list.
        assertTrue(Host.loopUntil(() -> "jbypay".equals(lastOrder().get("channel").getAsString())));
        assertEquals("7.00", lastOrder().get("amt").getAsString());
        assertEquals("1", lastOrder().get("terminalType").getAsString());
        Intent jbyPay = next(jby);
        assertEquals(JbyPayActivity.class.getName(), jbyPay.getComponent().getClassName());
        assertEquals(lastOrder().get("orderId").getAsString(), jbyPay.getStringExtra("orderNo"));
        // The payment activity gets the amount as a string with two decimals too.
        assertEquals("7.00", jbyPay.getStringExtra("amt"));
    }

    @Test
    public void wapOrderClosesOnlyOncePaid() throws Exception {
        HFBRechargeActivity.enter(caller, HFBRechargeActivity.HFBCode.CODE_QW_WAP);
        Activity hfb = started(caller);
        // This screen offers no pay-type buttons.
        assertEquals(0, choices(hfb).size());
        pay(hfb, "20");
        Intent intent = next(hfb);
        JsonObject order = lastOrder();
        assertEquals("20.00", order.get("amt").getAsString());
        // The WAP activity is built from the intent the recharge screen started, as the system
        // would do.
        ActivityController<RechargeQWWapActivity> controller = Robolectric.buildActivity(RechargeQWWapActivity.class, intent).setup();
        Activity wap = controller.get();
        String page = shadowOf((WebView) wap.findViewById(R.id.webview_qw)).getLastLoadedUrl();
        assertTrue(page.endsWith("orderId=" + order.get("orderId").getAsString()));
        // Each status request raises the order's statusQueries in the stub, and reaching two shows
        // that polling repeats.
        assertTrue(Host.loopUntil(() -> queries(order) >= 2));
        controller.pause();
        int queries = queries(order);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(300);
        // While paused, five seconds of looper time add no queries; the real sleep gives any
        // request already under way time to reach the stub first.
        assertEquals(queries, queries(order));
        assertFalse(wap.isFinishing());
        controller.resume();

        synchronized (Host.api()) {
            // The paid flag is set while holding the stub's lock, so no answer is being built from
            // the order at that moment.
            order.addProperty("paid", true);
        }
        assertTrue(Host.loopUntil(wap::isFinishing));
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        // showedToast looks at every toast shown, so a failure toast at any point during polling
        // fails the test.
        assertFalse(ShadowToast.showedToast("支付失败！"));
    }

    @Test
    public void ttfShowsTheUnpaidAnswerAndStays() throws Exception {
        TTFRechargeActivity ttf = Robolectric.buildActivity(TTFRechargeActivity.class).setup().get();
        // This screen has no pay-type buttons either.
        assertEquals(0, choices(ttf).size());
        pay(ttf, "30");
        Intent intent = next(ttf);
        Activity sumpay = Robolectric.buildActivity(H5PaymentActivity.class, intent).setup().get();
        String shown = ((TextView) ((ViewGroup) sumpay.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        // The payment activity shows its request as text in the first child of its content view,
        // including the order id.
        assertTrue(shown.contains(lastOrder().get("orderId").getAsString()));
        assertTrue(shown.contains("card_holder_name=张明, cre_no=110101199001011234"));
        sumpay.finish();
        // Hands the payment activity's result code and data back to the recharge screen, as
        // onActivityResult would receive them.
        shadowOf(ttf).receiveResult(intent, shadowOf(sumpay).getResultCode(), shadowOf(sumpay).getResultIntent());
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());
        // An unpaid result shows 未支付 and leaves the recharge screen open.
        assertFalse(ttf.isFinishing());
    }

    private static List<String> choices(Activity activity) {
        RadioGroup group = (RadioGroup) activity.findViewById(R.id.recharge_pay_types);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static void pay(Activity activity, String amount) {
        ((EditText) activity.findViewById(R.id.recharge_amount)).setText(amount);
        activity.findViewById(R.id.recharge_pay).performClick();
    }

    /** The activity the caller's last startActivity opened, created and shown. */
    private static Activity started(Activity caller) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The class is loaded from the intent's component name and built with that same
            // intent, as the system would start it.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the activity to start another one (after the server's answer); answers its intent. */
    private static Intent next(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The array keeps the intent the lambda took, because getNextStartedActivity removes it
        // and a second call would miss it.
        assertTrue(Host.loopUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        return next[0];
    }

    /** How often the app asked the order's pay status. */
    private static int queries(JsonObject order) {
        // Answers 0 before the first query, while the stub has not added the field yet.
        return order.has("statusQueries") ? order.get("statusQueries").getAsInt() : 0;
    }

    private JsonArray orders() {
        return api.data.getAsJsonArray("orders");
    }

    private JsonObject lastOrder() {
        // Throws on an empty array, which is why the first wait checks the size before reading the
        // last order.
        return orders().get(orders().size() - 1).getAsJsonObject();
    }
}
