/*
 * Checks that paying through TM_PaySdk leaves records in TM_DBHelper under the keys the test reads
 * (tm0, tm2), each with version, class name and start style. It also checks that a later answer
 * carrying a new version replaces the stored record. Each pay opens the progress screen from the
 * intent the SDK started and waits on a counter that the end callback raises. The server's
 * versions map is changed only around the third pay and is restored in finally.
 */
package com.tm.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.talrivex.magnifier.Host;
import com.tm.pay.TM_PaySdk;
import com.tm.pay.TM_V_Progress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.Servers;

@RunWith(RobolectricTestRunner.class)
public class TM_DBHelperTest {

    /**
     * Counts ends over the whole test. pay compares against the value it held on entry, so each
     * call waits for its own end.
     */
    private int ended;

    /** Pays directly with the SDK's type (2: card type 2001, 0: 1001) until the caller hears the end. */
    private void pay(int type) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        int before = ended;
        TM_PaySdk.on_Recharge(caller, "100", "充值", "充值", "o" + type, type, (code, values) -> ended++);
        // Runs the progress screen that the SDK asked to start from caller. Without this step no
        // end would come.
        Robolectric.buildActivity(TM_V_Progress.class, shadowOf(caller).getNextStartedActivity()).setup();
        assertTrue(Host.loopUntil(() -> ended > before));
    }

    /** The SDK keeps the record each order's answer names, and replaces it when its version changes. */
    @Test
    public void ordersKeepTheirPluginsRecords() throws Exception {
        Host.api();
        // Reads the records that the SDK writes during the pays below.
        TM_DBHelper db = new TM_DBHelper(RuntimeEnvironment.getApplication());
        pay(2);
        pay(0);
        TM_TItem alipay = db.querytmsdk("tm0");
        assertEquals("1", alipay.taskversion);
        assertEquals("com.tm.plugin.alipay.TM_Alipay", alipay.classname);
        assertEquals(0, alipay.startstyle);
        assertEquals("com.tm.plugin.mm.TM_MMWAP", db.querytmsdk("tm2").classname);
        assertEquals(2, db.querytmsdk("tm2").startstyle);
        // Version "2" for plugin 0 serves only the next answer and is removed in finally, so later
        // tests don't see it.
        Servers.tmPay.versions.put(0, "2");
        try {
            pay(2);
        } finally {
            Servers.tmPay.versions.remove(0);
        }
        // Only the version is checked here; the replaced record must carry the new "2".
        assertEquals("2", db.querytmsdk("tm0").taskversion);
    }
}
