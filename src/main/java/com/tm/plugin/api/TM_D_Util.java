/*
 * A dialog over a hidden, JavaScript-enabled WebView that loads item.orderstr. Each finished page
 * goes to on_ShowWeb, and each link the page follows goes to on_JumpUrl instead of being loaded.
 * Subclasses close it with setResult, which reports once to item.result, or with on_Result, which
 * drops that callback and calls TM_PaySdk.
 */
package com.tm.plugin.api;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tm.pay.TM_PaySdk;
import com.tm.pay.event.TM_Event;
import com.tm.plugin.TM_Item;

//网页支付弹窗: 加载 item.orderstr, 跳转交给子类
public abstract class TM_D_Util extends Dialog
{
	protected Context context = null;
	TM_Item item = null;

	public TM_D_Util(Context _context, TM_Item _item)
	{
		super(_context);
		context = _context;
		item = _item;
		WebView web = new WebView(_context);
		web.setVisibility(View.INVISIBLE);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				on_JumpUrl(view, url, item);
				// Returning true stops the WebView from loading the url itself.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				on_ShowWeb(view);
			}
		});
		setContentView(web);
		web.loadUrl(item.orderstr);
	}

	public abstract void on_ShowWeb(WebView web);

	public abstract void on_JumpUrl(WebView web, String url, TM_Item _item);

	//回传一次结果并关闭
	public void setResult(int code, String msg, String info)
	{
		TM_Event result = item.result;
		// The callback is cleared before it is called, so a later setResult or one after on_Result
		// only dismisses.
		item.result = null;
		if (result != null)
		{
			result.on_Result(code, msg, info);
		}
		dismiss();
	}

	//向服务器查询订单状态并关闭
	public void on_Result()
	{
		item.result = null;
		TM_PaySdk.on_SetShow(true);
		TM_PaySdk.onWindowChanged(true);
		dismiss();
	}
}
