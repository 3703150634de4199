package com.tm.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

//支付成功提示, 关闭时回传成功并关闭支付页
public class TM_V_PayResult extends Dialog 
{
	public TM_V_PayResult(final Activity activity)
	{
		super(activity);
		setContentView(TM_R.layout(activity, "tm_v_result"));
		setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface dialog) 
			{
				TM_PaySdk.on_OrderResult(0, "E0000", "计费完成");
				activity.finish();
			}
		});
		findViewById(TM_R.id(activity, "tm_b_ok")).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				dismiss();
			}
		});
	}
}
