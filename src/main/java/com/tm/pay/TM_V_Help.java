package com.tm.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

//服务章程
public class TM_V_Help extends Dialog 
{
	public TM_V_Help(Context context)
	{
		super(context);
		setContentView(TM_R.layout(context, "tm_v_help"));
		findViewById(TM_R.id(context, "tm_b_ok")).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				dismiss();
			}
		});
	}
}
