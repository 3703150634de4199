/*
 * Stand-in for the SwiftPass SDK's PayPlugin (com.switfpass.pay.activity): no payment is made; the pay ends
 * unpaid with message what -1 to the registered handlers.
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.os.Handler;

import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.handle.PayHandlerManager;

public class PayPlugin {

    public static void unifiedAppPay(Activity activity, RequestMsg msg) {
        unpaid();
    }

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        unpaid();
    }

    private static void unpaid() {
        for (Handler handler : PayHandlerManager.handlers.values()) {
            handler.obtainMessage(-1, "支付未完成").sendToTarget();
        }
    }
}
