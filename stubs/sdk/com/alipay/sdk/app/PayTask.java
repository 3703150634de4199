/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), as TM_Alipay calls it. No payment is made:
 * pay() answers an unpaid result string.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Always unpaid (status 4000). */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={4000};memo={支付未完成};result={}";
    }
}
