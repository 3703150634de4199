/*
 * Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi), with the members TM_MMPay calls.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    int getWXAppSupportAPI();

    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}
