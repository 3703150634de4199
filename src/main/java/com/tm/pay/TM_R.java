/*
 * Finds resource ids by name at run time through getIdentifier in the app's own package; each
 * public method only fixes the resource type.
 */
package com.tm.pay;

import android.content.Context;

//按名称查找资源
public class TM_R 
{
	public static int layout(Context context, String name)
	{
		return find(context, name, "layout");
	}
	
	public static int id(Context context, String name)
	{
		return find(context, name, "id");
	}
	
	public static int drawable(Context context, String name)
	{
		return find(context, name, "drawable");
	}
	
	static int find(Context context, String name, String type)
	{
		// Answers 0 when no resource of that name and type exists.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
