/*
 * Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi). Its IWXAPI reports WeChat as not
 * installed (support API 0), so no payment is made.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            public int getWXAppSupportAPI() {
                return 0;
            }

            public boolean registerApp(String id) {
                return false;
            }

            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
