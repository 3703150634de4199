/*
 * Base activity that sets itself as TM_PaySdk.view when created and, when destroyed, clears it
 * only if still set, so a newer page stays registered.
 */
package com.tm.pay;

import android.app.Activity;
import android.os.Bundle;

//支付页基类: 显示中的支付页接收插件结果
public abstract class TM_V_Util extends Activity 
{
	protected void onCreate(Bundle save)
	{
		super.onCreate(save);
		TM_PaySdk.view = this;
	}
	
	protected void onDestroy()
	{
		if (TM_PaySdk.view == this)
		{
			TM_PaySdk.view = null;
		}
		super.onDestroy();
	}
	
	public abstract void setResult(int responsecode, String... responsemsg);
}
