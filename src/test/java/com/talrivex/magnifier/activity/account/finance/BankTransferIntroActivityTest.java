/*
 * Checks both actions of BankTransferIntroActivity. The title bar's right button shows a dialog
 * that displays transfer_remit_tips, and the copy button puts company_bank_number on the clipboard
 * and confirms with a toast.
 */
package com.talrivex.magnifier.activity.account.finance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.talrivex.magnifier.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BankTransferIntroActivityTest {

    @Test
    public void showsTheTipsAndCopiesTheAccountNumber() {
        BankTransferIntroActivity activity = Robolectric.buildActivity(BankTransferIntroActivity.class).setup().get();
        activity.findViewById(R.id.title_bar_right).performClick();
        // The dialog's custom view is itself the TextView, so it is cast directly rather than
        // searched.
        TextView tips = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(activity.getString(R.string.transfer_remit_tips), tips.getText().toString());

        activity.findViewById(R.id.tv_copy_bank_number).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first clip item is read, and its text must equal the string resource exactly.
        assertEquals(activity.getString(R.string.company_bank_number), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已经复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }
}
