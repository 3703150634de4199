/*
 * Launches a native payment through the IWXAPI client, using the orderStr object inside the item's
 * json. A successful sendReq clears _item.result. As a result, the finally block reports failure
 * only when the support check fails or something throws before that point. In that case it calls
 * on_SetShow(true) and delivers -2/E0031 once.
 */
package com.tm.plugin.mm;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tm.pay.TM_PaySdk;
import com.tm.plugin.TM_Item;

import org.json.JSONObject;

public class TM_MMPay
{
	public void on_Start(Activity _activity, TM_Item _item)
	{
		try
		{
			IWXAPI api = WXAPIFactory.createWXAPI(_activity, null);
			// 检测微信客户端是否支持支付
			boolean isWXappInstalled = api.getWXAppSupportAPI() >= 0x22000001;
			if (isWXappInstalled)
			{
				JSONObject json = new JSONObject(_item.json);
				JSONObject orderObj = json.optJSONObject("orderStr");
				PayReq req = new PayReq();
				// 获取到的上述json中的信息填写到相应位置即可。
				String appId = orderObj.optString("appid");
				api.registerApp(appId);
				req.appId = appId;
				req.sign = orderObj.optString("sign");
				req.timeStamp = orderObj.optString("timestamp");
				req.nonceStr = orderObj.optString("noncestr");
				req.partnerId = orderObj.optString("partnerid");
				req.prepayId = orderObj.optString("prepayid");
				req.packageValue = orderObj.optString("package");
				req.extData = "app data"; // optional
				api.sendReq(req);
				// Clearing here is what tells the finally block the request went out; without it,
				// every launch would also report failure.
				_item.result = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (_item.result != null)
			{
				TM_PaySdk.on_SetShow(true);
				_item.result.on_Result(-2, "E0031", "微信支付调起失败,请稍后重试");
				_item.result = null;
			}
		}
	}
}
