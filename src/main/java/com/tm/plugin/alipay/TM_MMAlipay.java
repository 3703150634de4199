/*
 * Acts on a server reply stored in the item's orderstr. A result of 0 reports success at once, and
 * 1 opens signStr as a URI in an external viewer. Any other result, or a parse or launch error,
 * reports failure.
 */
package com.tm.plugin.alipay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tm.pay.TM_PaySdk;
import com.tm.plugin.TM_Item;

import org.json.JSONObject;

public class TM_MMAlipay
{
	public void onStart(final Activity _activity,final TM_Item _item)
	{
		try
		{
			JSONObject jsonObject=new JSONObject(_item.orderstr);
			String signStr=jsonObject.optString("signStr");
			int result=jsonObject.optInt("result");
			if(result==0)
			{
				onPostResult(_item, 0, "E0000","充值完成");
			}
			else if(result==1)
			{
				Uri uri=Uri.parse(signStr);
				Intent intent=new Intent(Intent.ACTION_VIEW,uri);
				_activity.startActivity(intent);
				TM_PaySdk.on_SetShow(true);//执行第三方支付
			}
			else
			{
				onPostResult(_item, -2,"E0031", "支付失败");
			}
		}
		catch(Exception ex)
		{
			onPostResult(_item, -2,"E0031", "支付失败");
		}
	}
	
	/**
	 * value carries the id and then the message, as passed by each caller. The callback is cleared
	 * after its first report.
	 */
	void onPostResult(TM_Item _item,int code,String...value)
	{
		try
		{
			if(_item!=null&&_item.result!=null)
			{
				_item.result.on_Result(code,value);
				_item.result=null;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
