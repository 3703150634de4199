/*
 * Walks CommodityHoldingActivity for the stub's XAG product through account activation, the orders
 * screen, one buy and a quick close of all positions, checking the header, profit and balance
 * texts at each step. Host.resetTradingData restores the trading data that the buy and close
 * change once the test ends.
 */
package com.talrivex.magnifier.activity.commodity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrivex.magnifier.Host;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.model.newmodel.Product;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CommodityHoldingActivityTest {

    @After
    public void reset() throws Exception {
        Host.resetTradingData();
    }

    @Test
    public void holdsActivatesTheCommodityUserBuysAndClosesPositions() throws Exception {
        Host.login();
        JsonObject xag = ApiServer.find(Host.api().data.getAsJsonArray("products"), "instrumentCode", "XAG");
        // The stub's XAG record is decoded into Product through Gson and passed under the product
        // extra.
        Intent intent = new Intent().putExtra("product", new Gson().fromJson(xag, Product.class));
        CommodityHoldingActivity activity = Robolectric.buildActivity(CommodityHoldingActivity.class, intent).setup().get();
        TextView header = (TextView) activity.findViewById(R.id.tv_account_header);
        TextView profit = (TextView) activity.findViewById(R.id.tv_profit);
        // The title joins the commodity name and the instrument code with a space.
        assertEquals("现货白银 XAG", ((TextView) activity.findViewById(R.id.title_bar_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ly_beginners_guide_buy).getVisibility());
        // the market row is the product's own state (XAG open), with no end time
        assertEquals("开市中", ((TextView) activity.findViewById(R.id.tv_market_status)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_end_time)).getText().toString());

        // an active score account without the commodity user is not enough; the holding shows its profit
        assertTrue(Host.loopUntil(() -> header.getText().toString().equals("积分账户未激活")
                && profit.getText().toString().equals("持仓盈亏：35.50")));
        // Before activation, the title bar's right button shows the activation dialog instead of
        // opening the orders.
        activity.findViewById(R.id.title_bar_right).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有激活积分账户，请先激活", shadowOf(dialog).getMessage().toString());

        // activating saves the commodity user, which the account needs; then the order list opens
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The header turning to 可用积分 confirms the activation before the right button is tapped
        // again.
        assertTrue(Host.loopUntil(() -> header.getText().toString().startsWith("可用积分")));
        activity.findViewById(R.id.title_bar_right).performClick();
        assertEquals(CommodityOrdersActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the buy tab buys past the commodity gate; 一键平仓 on it closes through the commodity holding fragment
        Host.buys(activity, 1);
        activity.findViewById(R.id.btn_close_quickly).performClick();
        // The balance line becomes visible only after the close. 10,035.50 is the 35.50 holding
        // profit added to a 10,000.00 balance.
        assertTrue(Host.loopUntil(() -> activity.findViewById(R.id.tv_balance).getVisibility() == View.VISIBLE));
        assertEquals("可用资金：10,035.50", ((TextView) activity.findViewById(R.id.tv_balance)).getText().toString());
    }
}
