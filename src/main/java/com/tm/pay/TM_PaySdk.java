/*
 * Runs one payment on shared static state. on_Recharge records the order, fills in the shared
 * amount and name, creates a main-thread handler, and opens either a progress screen or a pay
 * view. on_CardPay posts the order to the billing server on a background thread, and on_Plugin
 * takes the answer on the main thread, refreshes the stored plugin record and starts the plugin
 * its start style picks. Plugin results go to the showing pay page. On return from a third-party
 * page, on_Query asks for the order state, and on_OrderResult reports it once to the caller's
 * event. on_Recharge must run first, since most later steps use the handler, activity and order id
 * it sets.
 */
package com.tm.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.tm.pay.event.TM_Event;
import com.tm.plugin.TM_DBHelper;
import com.tm.plugin.TM_Item;
import com.tm.plugin.TM_TItem;
import com.tm.plugin.alipay.TM_Alipay;
import com.tm.plugin.alipay.TM_MMAlipay;
import com.tm.plugin.api.TM_D_Alipay;
import com.tm.plugin.api.TM_D_AlipayScan;
import com.tm.plugin.api.TM_D_MMPay;
import com.tm.plugin.api.TM_D_MMScan;
import com.tm.plugin.api.TM_D_MMShowPay;
import com.tm.plugin.api.TM_D_QQPay;
import com.tm.plugin.api.TM_D_UnionPay;
import com.tm.plugin.mm.TM_MMAPP;
import com.tm.plugin.mm.TM_MMPay;
import com.tm.plugin.mm.TM_MMWAP;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

//收银台入口: 下单, 调起插件, 回传结果
public class TM_PaySdk 
{
	//第三方支付页已打开
	public static boolean isRecharge = false;
	
	/**
	 * These static fields hold the single payment in progress. A new on_Recharge overwrites them,
	 * including an earlier payment's event.
	 */
	static Activity activity = null;
	static TM_Event event = null;
	static String orderId = null;
	static String desc = null;
	static String cardType = null;
	//当前显示的支付页
	static TM_V_Util view = null;
	
	static Handler handler = null;
	
	/**
	 * Types 0 to 3 pick a card type by index and open TM_V_Progress; for example, type 2 gives
	 * "2001". Any other type opens TM_V_PayView with extra 2 for type 4 and 0 otherwise.
	 */
	public static void on_Recharge(Activity _activity, String fee, String name, String _desc, String _orderId, int type, TM_Event _event)
	{
		activity = _activity;
		event = _event;
		orderId = _orderId;
		desc = _desc;
		// The flag is cleared so state left from an earlier payment cannot start a query on the
		// next resume.
		isRecharge = false;
		// Key 46 is the amount that on_CardPay sends. Keys 65 and 66 start with the same value, so
		// the first amount is still there if 46 changes later.
		TM_Application.put(46, fee);
		TM_Application.put(47, name);
		TM_Application.put(65, fee);
		TM_Application.put(66, fee);
		// The handler is bound to the main looper, so toasts and on_CardPay run on the UI thread
		// whatever thread calls sendMessage. It is replaced on every on_Recharge.
		handler = new Handler(Looper.getMainLooper())
		{
			public void handleMessage(Message msg) 
			{
				// Message 2 shows obj as a short toast. Message 5 starts ordering with the stored
				// cardType, which only types 0 to 3 set.
				if (msg.what == 2)
				{
					Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
				else if (msg.what == 5)
				{
					on_CardPay(cardType);
				}
			}
		};
		Intent intent;
		if (type >= 0 && type <= 3)
		{
			cardType = new String[]{"1001", "6001", "2001", "4001"}[type];
			intent = new Intent(activity, TM_V_Progress.class);
		}
		else
		{
			intent = new Intent(activity, TM_V_PayView.class);
			intent.putExtra("type", type == 4 ? 2 : 0);
		}
		activity.startActivity(intent);
	}
	
	public static void sendMessage(int what, String text, int arg)
	{
		// The text travels as obj and the arg as arg1. The handler above reads only obj.
		handler.sendMessage(handler.obtainMessage(what, arg, 0, text));
	}
	
	//计费服务器的应答(失败为 null)
	interface TM_Answer
	{
		void on_Answer(JSONObject obj);
	}
	
	//向计费服务器下单, 按插件记录的启动类型调起插件
	public static void on_CardPay(final String _cardType)
	{
		TM_V_PayView.setVisiable(View.VISIBLE);
		// Every value is URL-encoded, with null sent as empty; for example, "A 1" becomes "A+1".
		// The card from key 61 is added only when the card type is "10000".
		final String params = "orderId=" + encode(orderId) + "&fee=" + encode(TM_Application.get(46))
				+ "&name=" + encode(TM_Application.get(47)) + "&desc=" + encode(desc) + "&cardType=" + encode(_cardType)
				+ ("10000".equals(_cardType) ? "&card=" + encode(TM_Application.get(61)) : "");
		on_Request("/order", params, new TM_Answer()
		{
			public void on_Answer(JSONObject obj)
			{
				on_Plugin(obj, _cardType);
			}
		});
	}
	
	static void on_Plugin(JSONObject obj, String _cardType)
	{
		// A null answer means the request or the JSON parsing failed. It is reported to the pay
		// page as -2.
		if (obj == null)
		{
			on_ViewResult(-2, "E0031", "计费请求失败");
			return;
		}
		// Plugins start from the showing pay page when there is one, and otherwise from the
		// caller's activity.
		Activity act = view != null ? view : activity;
		TM_Item item = new TM_Item();
		item.orderstr = obj.optString("orderstr");
		item.json = obj.optString("json");
		item.type = obj.optInt("type", -1);
		item.subType = _cardType;
		//应答的插件记录: 没有或版本不同时存下, 类型为启动方式
		TM_DBHelper db = new TM_DBHelper(act);
		TM_TItem tmitem = db.querytmsdk(obj.optString("taskid"));
		// The record is replaced only when it is missing or its version differs. Otherwise the
		// stored startstyle decides, not the answer's type. For example, stored style 3 and answer
		// type 5 with the same version runs case 3.
		if (tmitem == null || !tmitem.taskversion.equals(obj.optString("taskversion")))
		{
			tmitem = new TM_TItem();
			tmitem.taskid = obj.optString("taskid");
			tmitem.taskversion = obj.optString("taskversion");
			tmitem.classname = obj.optString("classname");
			tmitem.startstyle = item.type;
			db.replacetmsdk(tmitem);
		}
		// Plugin results go through on_ViewResult to the pay page, not straight to the caller's
		// event.
		item.result = new TM_Event()
		{
			public void on_Result(int code, String... values)
			{
				on_ViewResult(code, values);
			}
		};
		switch (tmitem.startstyle)
		{
		case 0: new TM_Alipay().on_Start(act, item); break;
		case 1: new TM_MMPay().on_Start(act, item); break;
		case 2: new TM_MMWAP().onStart(act, item); break;
		case 3: new TM_MMAPP().onStart(act, item); break;
		case 4: new TM_MMAlipay().onStart(act, item); break;
		case 5: new TM_D_Alipay(act, item).show(); break;
		case 6: new TM_D_AlipayScan(act, item).show(); break;
		case 7: new TM_D_MMPay(act, item).show(); break;
		case 8: new TM_D_MMScan(act, item).show(); break;
		case 9: new TM_D_MMShowPay(act, item).show(); break;
		case 10: new TM_D_QQPay(act, item).show(); break;
		case 11: new TM_D_UnionPay(act, item).show(); break;
		// An unknown style is reported as -1 with the server's msg, or the default text when there
		// is none.
		default: on_ViewResult(-1, "E0031", obj.optString("msg", "当前计费方式暂未开放")); break;
		}
	}
	
	//插件结果交给当前显示的支付页
	static void on_ViewResult(final int code, final String... values)
	{
		// The result is posted so the page is touched on the main thread. If no page is showing
		// when it runs, the result is dropped.
		handler.post(new Runnable()
		{
			public void run() 
			{
				if (view != null)
				{
					view.setResult(code, values);
				}
			}
		});
	}
	
	public static void on_SetShow(boolean show)
	{
		isRecharge = show;
	}
	
	public static void onWindowChanged(boolean hasFocus)
	{
		// The flag is cleared before querying, so repeated focus changes or resumes after one
		// third-party page send only one query.
		if (isRecharge)
		{
			isRecharge = false;
			on_Query();
		}
	}
	
	public static void onResume()
	{
		onWindowChanged(true);
	}
	
	//查询订单状态
	static void on_Query()
	{
		on_Request("/query", "orderId=" + encode(orderId), new TM_Answer()
		{
			public void on_Answer(JSONObject obj)
			{
				// Only status "SUCCESS" counts as paid. A null answer or any other status reports
				// -2.
				if (obj != null && "SUCCESS".equals(obj.optString("status")))
				{
					onDealCall(0, "E0000", "计费完成");
				}
				else
				{
					onDealCall(-2, "E0031", "支付未完成");
				}
			}
		});
	}
	
	//后台请求计费服务器, 应答(失败为 null)交回主线程
	static void on_Request(final String path, final String params, final TM_Answer answer)
	{
		// Each request gets its own thread, keeping network I/O off the main thread.
		new Thread()
		{
			public void run() 
			{
				JSONObject obj = null;
				try
				{
					obj = new JSONObject(post(path, params));
				}
				catch (Exception ex)
				{
					TM_Logger.e("TM_PaySdk", "E0031", String.valueOf(ex));
				}
				final JSONObject o = obj;
				// The answer is always posted back, as null on any failure, so each request gives
				// exactly one on_Answer on the main thread.
				handler.post(new Runnable()
				{
					public void run() 
					{
						answer.on_Answer(o);
					}
				});
			}
		}.start();
	}
	
	public static void onDealCall(int code, String scode, String info)
	{
		on_OrderResult(code, scode, info);
	}
	
	//结果只回传一次, 并关闭支付页
	public static void on_OrderResult(int code, String scode, String info)
	{
		// The event is cleared before it is called, so a second result finds null and is ignored.
		// The pay page is finished before the caller hears the result.
		TM_Event e = event;
		event = null;
		if (view != null)
		{
			view.finish();
		}
		if (e != null)
		{
			e.on_Result(code, scode, info);
		}
	}
	
	static String encode(String value) 
	{
		try
		{
			// Null becomes "" so the text "null" is never sent. An encoding failure also gives "".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		}
		catch (Exception ex)
		{
			return "";
		}
	}
	
	static String post(String path, String params) throws Exception
	{
		// The base URL is a string resource found by name through TM_R, and the path is appended;
		// for example, base + "/order".
		String url = activity.getString(TM_R.find(activity, "tm_pay_url", "string"));
		HttpURLConnection conn = (HttpURLConnection) new URL(url + path).openConnection();
		// A 10-second connect or read timeout throws, which on_Request turns into a null answer.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(params.getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		// read returns -1 at the end of the stream and at least one byte otherwise, because the
		// buffer is not empty.
		for (int n; (n = in.read(buf)) > 0; )
		{
			body.write(buf, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}
}
