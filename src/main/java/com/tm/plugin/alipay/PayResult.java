/*
 * Parses a semicolon-separated result string and keeps the text inside the braces of its
 * resultStatus and memo parts; other parts are ignored, and empty input leaves both null.
 */
package com.tm.plugin.alipay;

import android.text.TextUtils;

//支付宝结果串: resultStatus={..};memo={..};result={..}
public class PayResult 
{
	private String resultStatus;
	private String memo;

	public PayResult(String rawResult)
	{
		if (TextUtils.isEmpty(rawResult))
			return;
		for (String part : rawResult.split(";"))
		{
			if (part.startsWith("resultStatus"))
				resultStatus = value(part, "resultStatus");
			else if (part.startsWith("memo"))
				memo = value(part, "memo");
		}
	}

	private String value(String part, String key)
	{
		String prefix = key + "={";
		int end = part.lastIndexOf("}");
		// For "memo={done}" the prefix length is 6 and the last brace is at 10, giving "done"; a
		// part without that prefix or a closing brace gives null.
		return part.startsWith(prefix) && end >= prefix.length() ? part.substring(prefix.length(), end) : null;
	}

	public String getResultStatus()
	{
		return resultStatus;
	}

	public String getMemo()
	{
		return memo;
	}
}
