/*
 * Stands in for the sumpay (商盟统统付) H5 payment plug-in's entry Activity, which TTFRechargeActivity starts
 * with the order's PaymentParam under "PaymentParam". The payment service can't be had here: this shows the
 * order and answers unpaid (a Pay_State other than OK_PAY, and a PayResVo) however it closes.
 */
package cn.sumpay.payment.plug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.sumpay.payment.plug.params.PayResVo;
import cn.sumpay.payment.plug.params.PaymentParam;
import cn.sumpay.payment.plug.utils.Pay_State;

public class H5PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaymentParam param = (PaymentParam) getIntent().getSerializableExtra("PaymentParam");
        TextView order = new TextView(this);
        order.setText(String.valueOf(param));
        setContentView(order);
        Intent data = new Intent();
        data.putExtra("Pay_State", Pay_State.NOT_PAY);
        data.putExtra("PayResVo", new PayResVo(Pay_State.NOT_PAY));
        setResult(RESULT_OK, data);
    }
}
