/*
 * Stands in for the 聚宝云 pay SDK's pay Activity, which JBYRechargeActivity starts for result with the order's
 * "orderNo" and "amt". The pay service can't be had here: this shows the order and answers unpaid
 * (RESULT_CANCELED) however it closes.
 */
package com.jubaoyun;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class JbyPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView order = new TextView(this);
        order.setText("订单 " + getIntent().getStringExtra("orderNo") + "，金额 " + getIntent().getStringExtra("amt") + " 元");
        setContentView(order);
        setResult(RESULT_CANCELED);
    }
}
