/*
 * Runs an Alipay payment for one TM_Item and reports the outcome through the item's result
 * callback. on_Start stores the item and calls PayTask.pay on a worker thread, because that call
 * blocks until the payment UI returns. The raw result string is then passed to mHandler, which
 * turns the status into a code, an id and a message and reports them once.
 */
package com.tm.plugin.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tm.pay.TM_Logger;
import com.tm.pay.TM_PaySdk;
import com.tm.plugin.TM_Item;

import org.json.JSONObject;

public class TM_Alipay
{
	private final static int SDK_PAY_FLAG=1;//支付宝支付
	private final static int SDK_CHECK_FLAG=2;//支付宝状态检索
	/**
	 * Shared by the worker thread and mHandler, and overwritten by each on_Start, so the handler
	 * reports to the item from the latest call.
	 */
	TM_Item item=null;

	public void on_Start(final Activity _activity,final TM_Item _item)
	{
		try
		{
			item = _item;
			new Thread() 
			{
				public void run() 
				{
					try
					{
						// An empty json reports failure at once and starts no payment.
						if (! TextUtils.isEmpty(item.json))
						{
							String orderStr = new JSONObject(_item.json).optString("orderStr");
							PayTask alipay = new PayTask(_activity);
							String result = alipay.pay(orderStr,true);
							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
							TM_PaySdk.on_SetShow(true);//执行第三方支付
						}
						else
						{
							if (item != null&&item.result!=null)
							{
								item.result.on_Result(-2, "E0031","支付宝支付失败,获取参数为空");
								TM_Logger.e("TM_Alipay", "E0031","支付宝支付失败,获取参数为空");
							}
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}.start();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Created as a field, so it is bound to the looper of the thread that constructs TM_Alipay,
	 * and handleMessage runs there.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			// These failure values are the defaults. Each branch overwrites them, and the finally
			// block reports whatever is left.
			int code=-2;
			String id="E0031";
			String result="支付宝支付失败";
			try
			{
				switch(msg.what)
				{
				case SDK_PAY_FLAG:
					PayResult payResult = new PayResult((String) msg.obj);
					String resultInfo = payResult.getMemo();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) 
					{
						code=0;
						id="E0000";
						result="支付宝充值成功";
					}
					else if(TextUtils.equals(resultStatus, "8000"))
					{
						//结果确认中, 不当作成功回传: 支付页回到前台时查询订单状态
						item.result=null;
					}
					else if(TextUtils.equals(resultStatus, "6001"))
					{
						code=-2;
						id="E0030";
						result="支付宝充值取消";
					}
					else
					{
						code=-1;
						id="E0031";
						result="支付宝充值失败,原因:"+resultInfo;
					}
					break;
				case SDK_CHECK_FLAG:
					code=-2;
					id="E0031";
					result="支付宝检索状态";
					break;
				default:
					code=-2;
					id="E0031";
					result="支付宝未对应状态";
					break;
				}
			}
			catch(Exception ex)
			{
				code=-2;
				id="E0031";
				result=ex.toString();
			}
			finally
			{
				// Nulling result after the report means the callback fires at most once. The 8000
				// branch nulls it beforehand, so nothing is reported for that status.
				if(item!=null&&item.result!=null)
				{
					item.result.on_Result(code, id,result);
					item.result=null;
				}
			}
		}
	};
}
