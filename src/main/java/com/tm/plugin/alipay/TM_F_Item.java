package com.tm.plugin.alipay;

//支付方式列表项: 图标, 名称, 说明
public class TM_F_Item 
{
	public int tm_i = 0;
	public String tm_t0 = null;
	public String tm_t1 = null;
}
