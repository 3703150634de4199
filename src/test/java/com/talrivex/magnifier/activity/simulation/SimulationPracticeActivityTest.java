/*
 * Checks the score-product list of SimulationPracticeActivity. When logged out, it shows the
 * product_cache_score cache first, then the stub's list, a score of 0 and the float login bar.
 * When logged in, it shows the score header, each product's position count and, after five seconds
 * of looper time, quotes for open products. Tapping a futures row starts GoldHoldingActivity. row
 * finds a child by its product name, so no check depends on row order.
 */
package com.talrivex.magnifier.activity.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.Host;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.account.LoginActivity;
import com.talrivex.magnifier.activity.futures.GoldHoldingActivity;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.utils.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimulationPracticeActivityTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list row (header excluded) of the product named. */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView tv = (TextView) child.findViewById(R.id.tv_product_name);
            // The null check skips children without tv_product_name. Only laid-out children are
            // searched, so null means the row is not found or not drawn yet.
            if (tv != null && tv.getText().toString().equals(name)) return child;
        }
        return null;
    }

    @Test
    public void listsScoreHallFromCacheThenServerWithScoresCountsAndQuotes() throws Exception {
        Host.api();
        // One cached product, named unlike any on the server, is written under product_cache_score
        // so that the first count can come only from the cache.
        List<Product> cached = new Gson().fromJson("[{\"instrumentCode\":\"AG\",\"commodityName\":\"缓存白银\",\"loddyType\":2}]",
                new TypeToken<List<Product>>() {}.getType());
        Storage.getInstance().writeToCache("product_cache_score", cached);

        // logged out: the cache at once, then the server's score hall; score "0", the login bar, no counts
        ActivityController<SimulationPracticeActivity> c = Robolectric.buildActivity(SimulationPracticeActivity.class).create();
        ListView list = (ListView) c.get().findViewById(android.R.id.list);
        // The count is read after create but before start, so only the cache can have filled it.
        assertEquals(2, list.getAdapter().getCount());
        c.start().resume().visible();
        assertTrue(Host.loopUntil(() -> list.getAdapter().getCount() == 4 && row(list, "沪铜") != null));
        assertEquals("0", text(c.get().getWindow().getDecorView(), R.id.tv_available_score));
        assertFalse(c.get().getSupportFragmentManager().findFragmentById(R.id.float_login).isHidden());
        c.get().findViewById(R.id.btn_float_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, row(list, "白银").findViewById(R.id.tv_holding_count).getVisibility());
        // a later answer with no products empties the shown list
        JsonArray products = Host.api().data.getAsJsonArray("products");
        // The stub's products are swapped for an empty array and put back in finally, so a failed
        // wait cannot leave the other tests without products.
        Host.api().data.add("products", new JsonArray());
        try {
            c.get().requestScoreProductList();
            assertTrue(Host.loopUntil(() -> list.getCount() == 1));
        } finally {
            Host.api().data.add("products", products);
        }
        // The logged-out activity goes through its whole lifecycle before the login.
        c.pause().stop().destroy();

        // logged in: the score header, the position counts, no login bar
        Host.login();
        SimulationPracticeActivity activity = Robolectric.buildActivity(SimulationPracticeActivity.class).setup().get();
        ListView list2 = (ListView) activity.findViewById(android.R.id.list);
        View decor = activity.getWindow().getDecorView();
        assertTrue(Host.loopUntil(() -> text(decor, R.id.tv_available_score).equals("12,345.50")
                && row(list2, "白银") != null && text(row(list2, "白银"), R.id.tv_holding_count).equals("持仓2单")));
        assertEquals("冻结积分：100.00", text(decor, R.id.tv_frozen_score));
        // The logged-in user has two positions on 白银 and none on 沪铜, whose count view is gone.
        assertEquals(View.GONE, row(list2, "沪铜").findViewById(R.id.tv_holding_count).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.float_login).isHidden());

        // every 5 s the open products' quotes are asked; the closed one stays 休市中
        assertEquals("--", text(row(list2, "白银"), R.id.tv_latest_price));
        // idleFor moves the main looper's clock ahead by five seconds without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(Host.loopUntil(() -> !text(row(list2, "白银"), R.id.tv_latest_price).equals("--")
                && !text(row(list2, "现货白银"), R.id.tv_latest_price).equals("--")));
        // The shown price must appear in the stub's AG quote array.
        assertTrue(Host.api().data.getAsJsonObject("quotes").getAsJsonArray("AG").toString()
                .contains(text(row(list2, "白银"), R.id.tv_latest_price)));
        assertEquals("休市中", text(row(list2, "沪铜"), R.id.tv_latest_price));

        // a futures product asks the quote server's address and opens GoldHoldingActivity with its holdings flag
        View ag = row(list2, "白银");
        list2.performItemClick(ag, list2.getPositionForView(ag), 0);
        // The start is polled with peek, which leaves it in place for getNextStartedActivity to
        // take.
        assertTrue(Host.loopUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoldHoldingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("AG", ((Product) started.getSerializableExtra("product")).getInstrumentCode());
        assertTrue(started.getBooleanExtra("hasHoldings", false));
    }
}
