/*
 * Drives BankCardManagerActivity under Robolectric against the stub API reached through Host. The
 * first test logs in user 1, checks the grouped card-number preview and when the bind button is
 * enabled, then binds and expects RechargeActivity to start next. The second opens the screen with
 * status "2" for user 2 and expects a rebind to close it. Both go through bind, which answers the
 * bank chooser's start-for-result with a bank name before tapping bind. The users in
 * Host.api().data are shared across tests, so resetUsers restores them after each one.
 */
package com.talrivex.magnifier.activity.account.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrivex.magnifier.Host;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.controller.UserInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BankCardManagerActivityTest {

    /** Binding changes the stub's users: they are put back as data.json has them, for the other tests. */
    @After
    public void resetUsers() throws Exception {
        // A fresh ApiServer is built only to read its users array; adding it under the same key
        // replaces the changed array in the shared instance.
        Host.api().data.add("users", new ApiServer().data.get("users"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the number, picks the bank through the chooser's answer, taps bind. */
    private static void bind(BankCardManagerActivity manager, String number, String bank) {
        ((EditText) manager.findViewById(R.id.edittext_bankcard)).setText(number);
        manager.findViewById(R.id.tv_bank).performClick();
        // The tap on the bank field must start BankChooseActivity for a result. receiveResult then
        // returns RESULT_OK with KEY_BANK_NAME in the same shape BankChooseActivity returns it, so
        // the field shows the chosen bank.
        ShadowActivity.IntentForResult choose = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(BankChooseActivity.class.getName(), choose.intent.getComponent().getClassName());
        shadowOf(manager).receiveResult(choose.intent, Activity.RESULT_OK,
                new Intent().putExtra(BankChooseActivity.KEY_BANK_NAME, bank));
        assertEquals(bank, text(manager, R.id.tv_bank));
        manager.findViewById(R.id.btn_add).performClick();
    }

    @Test
    public void formatsTheNumberNeedsABankThenBindsAndGoesOnToRecharge() throws Exception {
        JsonObject user = Host.login(1);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BankCardManagerActivity.enter(caller, 1, 0);
        BankCardManagerActivity manager = Robolectric.buildActivity(BankCardManagerActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        EditText number = manager.findViewById(R.id.edittext_bankcard);
        // The fifteen digits are shown in groups of four, so 622202123456789 becomes 6222 0212
        // 3456 789, but the bind button stays disabled; the sixteenth digit below enables it.
        number.setText("622202123456789");
        TextView format = (TextView) ((LinearLayout) manager.findViewById(R.id.layout_bankcard_tip)).getChildAt(0);
        assertEquals("6222 0212 3456 789", format.getText().toString());
        assertFalse(manager.findViewById(R.id.btn_add).isEnabled());
        number.setText("6222021234567890");
        assertTrue(manager.findViewById(R.id.btn_add).isEnabled());
        // With no bank chosen, tapping bind only raises a toast, and the stub user's bankStatus
        // stays 0.
        manager.findViewById(R.id.btn_add).performClick();
        assertEquals("请选择银行！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, user.get("bankStatus").getAsInt());

        bind(manager, "6222021234567890", "工商银行");
        // The recharge screen is polled for through Host.loopUntil, because it starts only after
        // the bind call answers.
        assertTrue(Host.loopUntil(() -> shadowOf(manager).peekNextStartedActivityForResult() != null));
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(manager).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(1, user.get("bankStatus").getAsInt());
        assertEquals("6222021234567890", user.get("bankNum").getAsString());
        assertEquals("工商银行", UserInfoManager.getInstance().getBankCardInfo().getBankName());
    }

    @Test
    public void rebindsTheCardToBeVerifiedAgainAndCloses() throws Exception {
        JsonObject user = Host.login(2);
        BankCardManagerActivity manager = Robolectric.buildActivity(BankCardManagerActivity.class,
                new Intent().putExtra(BankCardManagerActivity.EXTRA_BANK_STATU, "2")).setup().get();
        // With status "2", the real name and the masked ID come from the stub before any card is
        // bound.
        assertTrue(Host.loopUntil(() -> "李华".equals(text(manager, R.id.textview_realname))));
        assertEquals("310101********3456", text(manager, R.id.textview_id));

        bind(manager, "6217850000002222", "中国银行");
        // Here the rebind finishes the activity with a toast instead of opening a recharge screen.
        // The stub records bankStatus 1 and the new number, and UserInfoManager caches the same
        // number.
        assertTrue(Host.loopUntil(manager::isFinishing));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, user.get("bankStatus").getAsInt());
        assertEquals("6217850000002222", user.get("bankNum").getAsString());
        assertEquals("6217850000002222", UserInfoManager.getInstance().getBankNum());
    }
}
