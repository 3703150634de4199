/*
 * Handles one TM_Item's payment page. Showing only calls on_SetShow(true) and leaves the WebView's
 * visibility unchanged. Web URLs load in place, and other schemes launch an ACTION_VIEW intent and
 * then cancel the page. Back reports -2/E0030 through setResult.
 */
package com.tm.plugin.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.tm.pay.TM_PaySdk;
import com.tm.plugin.TM_Item;

public class TM_D_QQPay extends TM_D_Util
{
	public TM_D_QQPay(Context _context, TM_Item _item)
	{
		super(_context, _item);
	}

	@Override
	public void on_ShowWeb(WebView web)
	{
		try
		{
			TM_PaySdk.on_SetShow(true);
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
			// Matched before the web check and left empty, so result callbacks never reach the
			// WebView or an intent.
			if (url.startsWith("resultcode:"))
			{}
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
					cancel();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		try
		{
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			{
				setResult(-2, "E0030", "当前计费取消");
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
}
