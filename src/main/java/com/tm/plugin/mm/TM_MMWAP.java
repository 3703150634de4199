/*
 * Starts an H5 payment for one TM_Item through PayPlugin.unifiedH5Pay, reading only token_id from
 * the item's orderstr JSON. It mirrors TM_MMAPP. The item is stored for the Handler, which
 * PayHandlerManager holds under key 9 and which turns a what == -1 message into a -2/E0030 result.
 * onPostResult clears item.result after calling it, so the callback runs at most once.
 */
package com.tm.plugin.mm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.handle.PayHandlerManager;
import com.tm.plugin.TM_Item;

import org.json.JSONObject;

public class TM_MMWAP
{
	TM_Item item = null;

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case -1:
				onPostResult(item, -2, "E0030", msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	public void onStart(Activity _activity, TM_Item _item)
	{
		try
		{
			// A later onStart replaces this field, so the handler then reports to the newer item.
			item = _item;
			JSONObject obj = new JSONObject(_item.orderstr);
			String tokenId = obj.optString("token_id");
			PayHandlerManager.registerHandler(9, handler);
			RequestMsg msg = new RequestMsg();
			msg.setTokenId(tokenId);
			msg.setTradeType(MainApplication.PAY_WX_WAP);
			PayPlugin.unifiedH5Pay(_activity, msg);
		}
		catch (Exception e)
		{
			onPostResult(_item, -2, "E0031", e.getMessage());
		}
	}

	void onPostResult(TM_Item _item, int code, String... value)
	{
		try
		{
			if (_item == null || _item.result == null)
				return;
			_item.result.on_Result(code, value);
			_item.result = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
