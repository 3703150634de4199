/*
 * Covers GoldHoldingActivity for the stub's AG product: the live quote through NettyClient, the
 * account and holding texts, finishing with no product, the beginner guide, the login and
 * activation gates, and tabs with buy and quick close. start builds a new activity and stores it
 * in the activity field that text and shown read, so both helpers see the latest one. After each
 * test the trading data is reset and the NettyClient singleton is stopped.
 */
package com.talrivex.magnifier.activity.futures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrivex.magnifier.Host;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.account.LoginActivity;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.netty.NettyClient;
import com.talrivex.magnifier.utils.DateUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.ApiServer;
import stub.Servers;

@RunWith(RobolectricTestRunner.class)
public class GoldHoldingActivityTest {

    private GoldHoldingActivity activity;

    @After
    public void reset() throws Exception {
        Host.resetTradingData();
        NettyClient.getInstance().stop();
    }

    private GoldHoldingActivity start(boolean hasHoldings) throws Exception {
        JsonObject ag = ApiServer.find(Host.api().data.getAsJsonArray("products"), "instrumentCode", "AG");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoldHoldingActivity.class)
                .putExtra("product", new Gson().fromJson(ag, Product.class))
                .putExtra("hasHoldings", hasHoldings);
        activity = Robolectric.buildActivity(GoldHoldingActivity.class, intent).setup().get();
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * isShown also requires every parent to be visible, so it can be false while getVisibility is
     * VISIBLE.
     */
    private boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    @Test
    public void showsMarketAccountPositionsAndTheLiveQuote() throws Exception {
        Host.login();
        // Before the activity starts, the client is pointed at the host part of api_host and the
        // stub quote server's port, and is set to AG.
        NettyClient.getInstance().setHostAndPort(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_host)).getHost(),
                Servers.quotes.port());
        NettyClient.getInstance().setFutureType("AG");
        start(true);
        assertEquals("白银 1612", text(R.id.title_bar_title));
        assertTrue(Host.loopUntil(() -> text(R.id.tv_account_header).equals("可用积分：12,345.50")
                && shown(R.id.ly_holding) && text(R.id.tv_latest_price).matches("最新价：40\\d\\d\\.\\d\\d")));
        assertEquals("开市中", text(R.id.tv_market_status));
        assertEquals("持仓截止：" + DateUtil.getTimeYYmm(1797465600000L), text(R.id.tv_end_time));
        assertEquals("持仓盈亏：100.50", text(R.id.tv_profit));
        assertEquals("可用资金：10,000.00", text(R.id.tv_balance));
        // The balance text is already set while its view is not shown; the last test shows it
        // after a quick close.
        assertFalse(shown(R.id.tv_balance));
        assertEquals(2, ((ListView) activity.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    @Test
    public void closesWithoutAProduct() {
        // Without the product extra, create alone leaves the activity finishing.
        assertTrue(Robolectric.buildActivity(GoldHoldingActivity.class).create().get().isFinishing());
    }

    @Test
    public void showsTheBeginnerGuideOncePerUser() throws Exception {
        Host.login();
        start(false);
        assertTrue(shown(R.id.ly_beginners_guide_buy));
        activity.findViewById(R.id.ly_beginners_guide_buy).performClick();
        // A second start for the same logged-in user keeps the guide hidden, so the dismissal
        // outlives the activity.
        assertFalse(shown(R.id.ly_beginners_guide_buy));
        start(false);
        assertFalse(shown(R.id.ly_beginners_guide_buy));
    }

    @Test
    public void asksToLogInThenToActivateThenOpensTheOrderList() throws Exception {
        // With no login, the header reads 未登录 and the right button leads through a dialog to
        // LoginActivity.
        start(false);
        assertEquals("未登录", text(R.id.tv_account_header));
        activity.findViewById(R.id.title_bar_right).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还未登录，请先登录", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        JsonObject user = Host.login();
        // Removing the user's entry from the stub's accounts, keyed by mobile number, leaves the
        // account inactive for the next start.
        Host.api().data.getAsJsonObject("accounts").remove(user.get("mobile").getAsString());
        start(false);
        assertTrue(Host.loopUntil(() -> text(R.id.tv_account_header).equals("积分账户未激活")));
        activity.findViewById(R.id.title_bar_right).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有激活积分账户，请先激活", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.loopUntil(() -> text(R.id.tv_account_header).startsWith("可用积分")));
        assertFalse(shown(R.id.btn_account));
        activity.findViewById(R.id.title_bar_right).performClick();
        assertEquals(OrderListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchesTabsBuysAndClosesAllPositionsQuickly() throws Exception {
        Host.login();
        start(true);
        assertTrue(Host.loopUntil(() -> shown(R.id.ly_holding)));
        activity.findViewById(R.id.btn_view_holding).performClick();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.gold_viewpager);
        assertEquals(GoldHoldingActivity.TAB_HOLDING, pager.getCurrentItem());
        assertEquals("持仓明细", text(R.id.title_bar_title));
        // Back on the holding tab returns to the buy tab instead of finishing the activity.
        activity.onBackPressed();
        assertEquals(GoldHoldingActivity.TAB_BUY, pager.getCurrentItem());
        assertFalse(activity.isFinishing());

        Host.buys(activity, 2);
        activity.findViewById(R.id.btn_close_quickly).performClick();
        assertTrue(Host.loopUntil(() -> shown(R.id.tv_balance)));
        // 10,100.50 is the 100.50 holding profit added to the 10,000.00 balance.
        assertEquals("可用资金：10,100.50", text(R.id.tv_balance));
    }
}
