/*
 * Runs a progress screen that starts a payment by sending message 5 to TM_PaySdk and passes the
 * outcome back to it. Focus, activity result and resume counting work as on the purchase screen,
 * but back never cancels here.
 */
package com.tm.pay;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TM_V_Progress extends TM_V_Util {
	
	int resume = 0;
	
	public void onCreate(Bundle save)
	{
		super.onCreate(save);
		try{
			setContentView(TM_R.layout(TM_V_Progress.this, "tm_v_progress"));
			resume = 0;
			// save is null only on a fresh start, so a recreated activity does not start a second
			// payment.
			if(save == null)
			{
				onStartPay();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) 
		{    
			try{
				if(TM_PaySdk.isRecharge )
				{
					resume = 0;
					TM_PaySdk.onWindowChanged(hasFocus);
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	public void onStartPay()
	{
		try{
			TM_PaySdk.sendMessage(5,null,0);
		}
		catch(Exception ex)
    	{
        	ex.printStackTrace();
    	}
	}
	

	/**
	 * The -2 log line runs before -4 is remapped, so a -4 result is not logged. Code -3 is
	 * ignored. Any other code is reported with responsemsg[0] and [1] and then finishes; fewer
	 * than two messages throws, the catch swallows it, and the screen stays open.
	 */
	public void setResult(int responsecode, String... responsemsg)
	{
		try 
		{
			if (responsecode == -2){
				TM_Logger.e("WP_V_Progress", "E0030","用户主动取消");
			}
			if (responsecode == -4){
				responsecode = -2;
			}
			if (responsecode != -3){
				TM_PaySdk.on_OrderResult(responsecode, responsemsg[0], responsemsg[1]);
				finish();
			}
			
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
	 	int code = -2;
	 	String scode = "E0030";
	 	String info = "取消计费";
    	if(data != null)
    	{
    		try{
	    		Bundle bundle = data.getExtras();
	    		String respCode = bundle.getString("resultCode");
	    		if(!TextUtils.isEmpty(respCode))
	    		{
	    			if(respCode.equalsIgnoreCase("success"))
	    			{
	    				code = 0;
	    				scode = "E0000";
	    				info = "计费完成";
	    			}
	    		}
    		}
    		catch(Exception ex)
    		{
    			ex.printStackTrace();
    		}
    	}
    	//没有结果(用户返回)按取消计费回传
    	TM_PaySdk.onDealCall(code, scode, info);
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
	/**
	 * Back is consumed and only notifies the SDK; other keys return false.
	 */
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{	
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK )
		{
			flag = true;
			TM_PaySdk.onWindowChanged(true);
		}
		return flag;
	}
	
	public void onResume()
	{
		super.onResume();
		try{
			resume = resume + 1;
			// Uses the same rule as the purchase screen: the SDK is called on every second resume.
			if(resume == 2)
			{
				resume = 0;
				TM_PaySdk.onResume();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
