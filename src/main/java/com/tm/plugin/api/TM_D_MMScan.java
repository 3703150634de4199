/*
 * Runs a payment page for one TM_Item and turns resultcode:<status> URLs into a final result
 * through setResult. Web URLs load in the WebView. Other schemes launch as ACTION_VIEW intents
 * without closing the page. Showing makes the WebView visible and calls on_SetShow(true), but only
 * when a WebView is given.
 */
package com.tm.plugin.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.tm.pay.TM_PaySdk;
import com.tm.plugin.TM_Item;

public class TM_D_MMScan extends TM_D_Util
{
	public TM_D_MMScan(Context _context, TM_Item _item)
	{
		super(_context, _item);
	}

	@Override
	public void on_ShowWeb(WebView web)
	{
		try
		{
			if (web != null)
			{
				web.setVisibility(View.VISIBLE);
				TM_PaySdk.on_SetShow(true);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void on_JumpUrl(WebView web, String url, TM_Item _item)
	{
		try
		{
			if (url.startsWith("resultcode:"))
			{
				// These defaults cover any status other than the two matched below; for example,
				// resultcode:FAIL keeps -2, E0031 and 支付失败.
				int resultcode = -2;
				String resultmsg = "E0031";
				String resultinfo = "支付失败";
				// For resultcode:SUCCESS the split yields SUCCESS, which maps to 0/E0000. NOTPAY
				// maps to -2/E0030.
				String result = url.split(":")[1];
				if ("SUCCESS".equals(result))
				{
					resultcode = 0;
					resultmsg = "E0000";
					resultinfo = "支付成功";
				}
				else if ("NOTPAY".equals(result))
				{
					resultcode = -2;
					resultmsg = "E0030";
					resultinfo = "支付取消";
				}
				setResult(resultcode, resultmsg, resultinfo);
			}
			else if (url.startsWith("http:") || url.startsWith("https:"))
			{
				web.loadUrl(url);
			}
			else
			{
				if (context != null)
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					context.startActivity(intent);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
