/*
 * Holds the parameters of one payment request as public mutable fields with no logic: device
 * identifiers, plugin jar and class data, order details, and an event slot for the result.
 */
package com.tm.plugin;

import com.tm.pay.event.TM_Event;

//支付请求参数
public class TM_Item 
{
	public String imsi = null;
	public String imei = null;
	public String nettype = null;
	
	public String jar = null;
	public String classes = null;
	public String source = null;
	public String json = null;
	public String log = null;
	public int type = -1;
	
	public TM_Event result = null;
	
	public String corderid;
	
	public String orgId = null;
	public String shellAppId = null;
	//支付类型
	public String subType = null;
	public String packageName = null;
	
	public String orderstr = null;
	
	public String orderid;
	public String info;
	public String fee;
}
