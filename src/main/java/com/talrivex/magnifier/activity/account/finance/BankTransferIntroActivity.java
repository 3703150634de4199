/*
 * Shows a static page on paying by bank transfer. The title bar's right button opens a dialog with
 * the transfer tips, and two public View handlers open the customer-service call dialog and copy
 * the company's bank card number to the clipboard.
 */
package com.talrivex.magnifier.activity.account.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.BaseActivity;
import com.talrivex.magnifier.dialog.AlertDialog;
import com.talrivex.magnifier.utils.MySelfUtil;
import com.talrivex.magnifier.utils.ToastUtil;
import com.talrivex.magnifier.utils.Util;
import com.talrivex.magnifier.widget.TitleBar;

public class BankTransferIntroActivity extends BaseActivity {

    public static void enter(Context context){
        Intent intent = new Intent(context ,BankTransferIntroActivity.class );
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(R.layout.activity_bank_transfer_introduction);
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        ((TitleBar)findViewById(R.id.title_bar)).setOnButtonsClickListener(new TitleBar.OnRightButtonClickListener() {
            @Override
            public void onRightClick(View v) {
                new AlertDialog.Builder(BankTransferIntroActivity.this).showMessageWithPositive(R.string.transfer_remit_tips, Gravity.CENTER_VERTICAL | Gravity.LEFT );
            }
        });
    }

    public void dialCustomerServiceTel(View v){
        MySelfUtil.showCallDialog(this);
    }

    /**
     * Copies the account number from string resources, so it can be changed without a code change,
     * then confirms with a toast.
     */
    public void copyBankCardNumber(View view){
        Util.copyToClipboard(this, getString(R.string.company_bank_number));
        ToastUtil.showShortToastMsg("已经复制到剪贴板");
    }
}
