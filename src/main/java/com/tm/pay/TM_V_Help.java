/*
 * A dialog whose content is a layout found by name and closed by its tm_b_ok button; the public
 * constructor uses tm_v_help, and subclasses pass their own layout.
 */
package com.tm.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

//服务章程 (也是支付成功提示的底子: 一个布局, 按钮 tm_b_ok 关闭)
public class TM_V_Help extends Dialog 
{
	public TM_V_Help(Context context)
	{
		this(context, "tm_v_help");
	}
	
	TM_V_Help(Context context, String layout)
	{
		super(context);
		setContentView(TM_R.layout(context, layout));
		findViewById(TM_R.id(context, "tm_b_ok")).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				dismiss();
			}
		});
	}
}
