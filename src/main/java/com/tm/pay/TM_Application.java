package com.tm.pay;

import android.util.SparseArray;

//支付过程共享数据: 46 金额(分) 47 商品名 61 充值卡 62 客服微信 63 客服电话 64 支付页已关闭 65 原价 66 切换页时恢复的金额
public class TM_Application 
{
	public static boolean isquick = false;
	
	static final SparseArray<String> values = new SparseArray<String>();
	
	public static String get(int key)
	{
		return values.get(key);
	}
	
	public static void put(int key, String value)
	{
		values.put(key, value);
	}
}
