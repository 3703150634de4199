/*
 * Checks that BankChooseActivity lists six banks from the stub, each row with its name and limit
 * text. A row tap returns a result only when the activity is started with a plain intent, as
 * BankCardManagerActivity starts it; when it is started through enter, the tap leaves it open.
 */
package com.talrivex.magnifier.activity.account.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivex.magnifier.Host;
import com.talrivex.magnifier.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BankChooseActivityTest {

    private static BankChooseActivity startLoaded(Intent intent) throws Exception {
        BankChooseActivity chooser = Robolectric.buildActivity(BankChooseActivity.class, intent).setup().get();
        ListView list = chooser.findViewById(R.id.listView);
        // The adapter fills only after the bank list arrives, so the count of 6 is polled.
        // populateItems then creates the rows so getChildAt can reach them.
        assertTrue(Host.loopUntil(() -> list.getAdapter().getCount() == 6));
        shadowOf(list).populateItems();
        return chooser;
    }

    @Test
    public void listsTheBanksAndReturnsTheTappedOneAlsoAfterABrowseOnlyVisit() throws Exception {
        Host.api();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BankChooseActivity.enter(caller);
        BankChooseActivity browse = startLoaded(shadowOf(caller).getNextStartedActivity());
        ListView list = browse.findViewById(R.id.listView);
        assertEquals("招商银行", ((TextView) list.getChildAt(4).findViewById(R.id.name)).getText().toString());
        assertEquals("单笔5万，单日5万", ((TextView) list.getChildAt(4).findViewById(R.id.tips)).getText().toString());
        shadowOf(list).performItemClick(4);
        // After a start through enter, the tap on a row does not finish the activity.
        assertFalse(browse.isFinishing());

        // as BankCardManagerActivity asks for a bank
        BankChooseActivity chooser = startLoaded(new Intent(caller, BankChooseActivity.class));
        shadowOf((ListView) chooser.findViewById(R.id.listView)).performItemClick(4);
        // With a plain intent, the same tap finishes the activity with RESULT_OK and puts the
        // tapped bank's name under KEY_BANK_NAME.
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("招商银行", shadowOf(chooser).getResultIntent().getStringExtra(BankChooseActivity.KEY_BANK_NAME));
    }
}
