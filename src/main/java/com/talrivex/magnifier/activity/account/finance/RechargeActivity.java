/*
 * List of recharge channels: each row's position picks the screen to open, some of them with a
 * channel code, and every row past the listed cases opens the bank-transfer introduction.
 */
package com.talrivex.magnifier.activity.account.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.BaseActivity;
import com.talrivex.magnifier.activity.account.coin.FKRechargeActivity;
import com.talrivex.magnifier.activity.account.coin.HFBRechargeActivity;
import com.talrivex.magnifier.activity.account.coin.JBYRechargeActivity;
import com.talrivex.magnifier.activity.account.coin.TTFRechargeActivity;

/**
 * The recharge channels (R.array.recharge_channels, in this order), each opening its recharge screen.
 */
public class RechargeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_channels);
        ListView listView = (ListView) findViewById(R.id.recharge_list);
        // Positions come straight from the array's order, so the switch below must follow it.
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.recharge_channels)));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                // The string is handed over as given; FKRechargeActivity decides how to read it.
                FKRechargeActivity.enter(this, "0-1-2-3-4");
                break;
            case 1:
                // Rows 1 to 3 share HFBRechargeActivity and differ only in the HFBCode passed.
                HFBRechargeActivity.enter(this, HFBRechargeActivity.HFBCode.CODE_HFB);
                break;
            case 2:
                HFBRechargeActivity.enter(this, HFBRechargeActivity.HFBCode.CODE_QW);
                break;
            case 3:
                HFBRechargeActivity.enter(this, HFBRechargeActivity.HFBCode.CODE_QW_WAP);
                break;
            case 4:
                // Rows 4 and 5 start their screens with no extras.
                startActivity(new Intent(this, JBYRechargeActivity.class));
                break;
            case 5:
                startActivity(new Intent(this, TTFRechargeActivity.class));
                break;
            // Position 6 and any later row open the bank-transfer introduction.
            default:
                BankTransferIntroActivity.enter(this);
                break;
        }
    }
}
