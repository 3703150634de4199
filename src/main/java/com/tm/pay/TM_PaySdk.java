package com.tm.pay;

import android.app.Activity;

import com.tm.pay.event.TM_Event;

public class TM_PaySdk 
{
	public static void on_Recharge(Activity activity, String fee, String name, String desc, String orderId, int type, TM_Event event)
	{
	}
}
