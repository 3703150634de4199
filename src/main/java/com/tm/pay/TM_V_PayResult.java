/*
 * Shows the tm_v_result layout as a TM_V_Help dialog and, on every dismiss, reports code 0 with
 * "E0000" and a message to TM_PaySdk.on_OrderResult.
 */
package com.tm.pay;

import android.app.Activity;
import android.content.DialogInterface;

//支付成功提示, 关闭时回传成功并关闭支付页
public class TM_V_PayResult extends TM_V_Help 
{
	public TM_V_PayResult(Activity activity)
	{
		super(activity, "tm_v_result");
		setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface dialog) 
			{
				TM_PaySdk.on_OrderResult(0, "E0000", "计费完成");
			}
		});
	}
}
