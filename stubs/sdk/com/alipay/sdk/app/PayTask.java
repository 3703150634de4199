/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), as TM_Alipay calls it. No payment is made:
 * pay() answers an unpaid result string, or the one a test sets.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** What pay() answers: unpaid (status 4000), or what a test's own call sets. */
    public static String result = "resultStatus={4000};memo={支付未完成};result={}";

    public String pay(String orderInfo, boolean showLoading) {
        return result;
    }
}
