package com.tm.pay.event;

//支付结果回调: values[0] 结果编号, values[1] 描述
public interface TM_Event 
{
	void on_Result(int code, String... values);
}
