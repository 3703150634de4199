/*
 * Tests the home list. While logged out, the fourth row starts the login screen instead of
 * recharge. After login, each of the seven rows starts its own screen in table order. The
 * cash-trading row first shows a one-item product choice, and picking it passes the XAG product
 * on.
 */
package com.talrivex.magnifier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.talrivex.magnifier.Host;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.account.LoginActivity;
import com.talrivex.magnifier.activity.account.finance.RechargeActivity;
import com.talrivex.magnifier.activity.account.profile.ProfileActivity;
import com.talrivex.magnifier.activity.commodity.CommodityHoldingActivity;
import com.talrivex.magnifier.activity.simulation.SimulationPracticeActivity;
import com.talrivex.magnifier.model.newmodel.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachRowStartsItsScreenAndRechargeAsksForAUser() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = home.findViewById(R.id.home_list);
        // Makes the list create its row views so item clicks can be performed.
        shadowOf(list).populateItems();
        ShadowActivity shadow = shadowOf(home);
        shadowOf(list).performItemClick(3);
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        Host.login(); // data.json's user 0 has a bound card
        Class<?>[] screens = {SimulationPracticeActivity.class, CommodityHoldingActivity.class, ProfileActivity.class, RechargeActivity.class,
                InvestmentSchoolActivity.class, FeedbackActivity.class, AboutActivity.class};
        // The row count must match the table, so a row added without a screen here fails.
        assertEquals(screens.length, list.getCount());
        for (int i = 0; i < screens.length; i++) {
            shadowOf(list).performItemClick(i);
            if (i == 1) { // 现货交易 offers the cash commodities only
                assertTrue(Host.loopUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
                AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals(1, offer.getListView().getCount());
                assertEquals("现货白银", offer.getListView().getItemAtPosition(0));
                shadowOf(offer).clickOnItem(0);
            }
            // A start can follow a server answer, so the looper runs until one is recorded;
            // getNextStartedActivity then removes it, so the next row sees only its own start.
            assertTrue(Host.loopUntil(() -> shadow.peekNextStartedActivity() != null));
            Intent next = shadow.getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (i == 1) assertEquals("XAG", ((Product) next.getSerializableExtra("product")).getInstrumentCode());
        }
    }
}
