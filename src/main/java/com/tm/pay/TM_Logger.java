/*
 * Logs an error line in the form "code:msg" under the given tag.
 */
package com.tm.pay;

import android.util.Log;

public class TM_Logger 
{
	public static void e(String tag, String code, String msg)
	{
		Log.e(tag, code + ":" + msg);
	}
}
