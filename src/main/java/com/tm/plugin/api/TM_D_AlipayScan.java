/*
 * Handles a scan-style payment page for one TM_Item. Web URLs load in the WebView, while any other
 * URL is parsed as an intent URI, launched, and then the page is cancelled. Back reports a
 * -2/E0030 cancel result through setResult.
 */
package com.tm.plugin.api;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.tm.pay.TM_PaySdk;
import com.tm.plugin.TM_Item;

public class TM_D_AlipayScan extends TM_D_Util
{
	public TM_D_AlipayScan(Context _context, TM_Item _item)
	{
		super(_context, _item);
	}

	@Override
	public void on_ShowWeb(WebView web)
	{
		TM_PaySdk.on_SetShow(true);
	}

	@Override
	public void on_JumpUrl(WebView web, String url, TM_Item _item)
	{
		try
		{
			if (url.startsWith("http:") || url.startsWith("https:"))
			{
				web.loadUrl(url);
			}
			else
			{
				if (context != null)
				{
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					// URI_INTENT_SCHEME lets the URL carry a full intent. Adding
					// CATEGORY_BROWSABLE and clearing the component and selector make the launch
					// resolve like an ordinary link, not to a component named in the URL.
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					context.startActivity(intent);
					// Runs only after startActivity returns; if parsing or the launch throws, the
					// catch leaves the page open.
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
