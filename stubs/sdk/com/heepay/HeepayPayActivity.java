/*
 * Stands in for the Heepay (汇付宝) pay SDK's pay Activity, which HFBRechargeActivity starts for result with the
 * order: token id "tid", agent id "aid", bill id "bn", and "hidden" or the pay type "payType". The pay service
 * can't be had here: this shows the values it was given and answers unpaid (RESULT_CANCELED) however it closes.
 */
package com.heepay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class HeepayPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        StringBuilder text = new StringBuilder();
        for (String key : extras.keySet()) {
            text.append(key).append('=').append(extras.get(key)).append('\n');
        }
        TextView order = new TextView(this);
        order.setText(text);
        setContentView(order);
        setResult(RESULT_CANCELED);
    }
}
