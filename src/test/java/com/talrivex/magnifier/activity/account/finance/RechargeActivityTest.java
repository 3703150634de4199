/*
 * Taps each row of RechargeActivity's channel list in order and checks which screen it opens, so
 * the screens array fixes the list's order. Three rows share HFBRechargeActivity, and the last row
 * leads to BankTransferIntroActivity.
 */
package com.talrivex.magnifier.activity.account.finance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.talrivex.magnifier.activity.account.coin.FKRechargeActivity;
import com.talrivex.magnifier.activity.account.coin.HFBRechargeActivity;
import com.talrivex.magnifier.activity.account.coin.JBYRechargeActivity;
import com.talrivex.magnifier.activity.account.coin.TTFRechargeActivity;
import com.talrivex.magnifier.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    @Test
    public void eachChannelOpensItsRechargeScreen() {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ListView list = recharge.findViewById(R.id.recharge_list);
        // populateItems makes the rows exist so performItemClick can reach every position,
        // including the last.
        shadowOf(list).populateItems();
        Class<?>[] screens = {FKRechargeActivity.class, HFBRechargeActivity.class, HFBRechargeActivity.class,
                HFBRechargeActivity.class, JBYRechargeActivity.class, TTFRechargeActivity.class,
                BankTransferIntroActivity.class};
        assertEquals(screens.length, list.getCount());
        for (int i = 0; i < screens.length; i++) {
            shadowOf(list).performItemClick(i);
            Intent next = shadowOf(recharge).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Only the first channel's intent is checked for typeStr, which must hold 0 to 4
            // joined by dashes.
            if (i == 0) assertEquals("0-1-2-3-4", next.getStringExtra("typeStr"));
        }
    }
}
