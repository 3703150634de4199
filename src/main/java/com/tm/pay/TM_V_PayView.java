/*
 * Runs the purchase screen, which shows an item name and a price taken from TM_Application,
 * optional service phone and WeChat lines, and two fragments switched by a radio group, plus a
 * loading overlay. onCreate builds a Handler and keeps it in a static field, so the static
 * setVisiable can show or hide the overlay from any code. Message 1 on that Handler opens
 * TM_V_PayResult instead. setResult maps result codes to actions and clears the Handler on success
 * or cancel, after which setVisiable does nothing. Key 64 is set to "0" on create and to "1" after
 * success or cancel.
 */
package com.tm.pay;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class TM_V_PayView extends TM_V_Util {
	
	/**
	 * Static and shared with handleMessage and onKeyDown; it holds the tm_f_l0 layout once
	 * onCreate reaches it and stays null before that.
	 */
	static LinearLayout loadingLayout = null;
	
	/**
	 * Any what value other than 1 goes straight to setVisibility, so callers send View constants
	 * (VISIBLE 0, INVISIBLE 4, GONE 8), none of which equals the reserved value 1.
	 */
	static  Handler handler = null;
	
	/**
	 * Index 0 holds tm_f_main and index 1 holds tm_f_buy; every switch hides both and then shows
	 * one.
	 */
	final Fragment[] mFragments = new Fragment[2];
	FragmentTransaction fragmentTransaction = null;
	
	/**
	 * Counts onResume calls; see onResume for when it is reset.
	 */
	int resume = 0;
	
	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle save)
	{
		super.onCreate(save);
		try{
			resume = 0;
			setContentView(TM_R.layout(TM_V_PayView.this, "tm_v_pay"));
			TM_Application.put(64,"0");
		
		    // The Handler is created before loadingLayout is assigned below, but handleMessage
		    // only runs after onCreate returns, so the GONE message sent during setup finds the
		    // layout set.
		    handler = new Handler(){
				public void handleMessage(Message msg) 
				{
					super.handleMessage(msg);
			        if (msg != null) 
			        {
			        	if (msg.what == 1) 
			        	{
			        		TM_V_PayResult payresult = new TM_V_PayResult(TM_V_PayView.this);
			        		payresult.show();
			        		TM_V_PayView.this.setVisible(false);
			        	}
			        	else
			        	{
			        		if (loadingLayout != null)
			        		{
			    				loadingLayout.setVisibility(msg.what);
			        		}
			        	}
			        }
				}
			};
			
			
	        RadioGroup radio = (RadioGroup) findViewById(TM_R.id(TM_V_PayView.this, "tm_r_type"));
	        RadioButton r0 = (RadioButton) findViewById(TM_R.id(TM_V_PayView.this, "tm_r_0"));
	        RadioButton r1 = (RadioButton) findViewById(TM_R.id(TM_V_PayView.this, "tm_r_1"));
	        LinearLayout tm_f_l1 = (LinearLayout) findViewById(TM_R.id(TM_V_PayView.this, "tm_f_l1"));
	        
	        TextView t0 = (TextView) findViewById(TM_R.id(TM_V_PayView.this, "tm_t_0"));
	        t0.setText(TM_Application.get(47));
	        
	        TextView t1 = (TextView) findViewById(TM_R.id(TM_V_PayView.this, "tm_t_1"));
	        // Key 46 holds the amount in units of 1/100 yuan, so "1500" displays as "15.0元". A
	        // null or non-numeric value throws here, the catch below swallows it, and the rest of
	        // setup (close button, fragments, listeners) is skipped.
	        t1.setText((Float.parseFloat(TM_Application.get(46)) / 100.0f) + "元");
	        
	        TextView t2 = (TextView) findViewById(TM_R.id(TM_V_PayView.this, "tm_t_2"));
	        if (!TextUtils.isEmpty(TM_Application.get(63)))
	        {
	        	t2.setText("客服电话:\n" + TM_Application.get(63));
	        }
	        
	        TextView t3 = (TextView) findViewById(TM_R.id(TM_V_PayView.this, "tm_t_3"));
	        if (!TextUtils.isEmpty(TM_Application.get(62)))
	        {
	        	t3.setText("客服微信:\n" + TM_Application.get(62));
	        }
	        
	        ImageView b1 = (ImageView) findViewById(TM_R.id(TM_V_PayView.this, "tm_b_b1"));
	        b1.setOnClickListener(new View.OnClickListener(){
	        	
				public void onClick(View v) 
				{
					// The close button takes the same cancel path as the back key.
					setResult(-3, "E0030");
				}
	        });
	        
	        
	        loadingLayout = (LinearLayout) findViewById(TM_R.id(TM_V_PayView.this, "tm_f_l0"));
	        
	        setVisiable(View.GONE);
	        
	        //单页
	        FragmentManager fragmentManager = TM_V_PayView.this.getFragmentManager();  
	        mFragments[0] = fragmentManager.findFragmentById(TM_R.id(TM_V_PayView.this, "tm_f_main"));
			mFragments[1] = fragmentManager.findFragmentById(TM_R.id(TM_V_PayView.this, "tm_f_buy"));
			
			// Shows the main fragment by default, which holds for any type other than 1 or 2; type
			// 0, the default extra, leaves both radio buttons and tm_f_l1 as the layout defines
			// them.
			fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]);
			fragmentTransaction.show(mFragments[0]).commit();
			
			// Type 1 keeps only r0 and the main fragment, and type 2 keeps only r1 and the buy
			// fragment; both hide tm_f_l1.
			int type = getIntent().getIntExtra("type", 0);
			if(type == 1)
			{
				r0.setVisibility(View.VISIBLE);
				r1.setVisibility(View.GONE);
				tm_f_l1.setVisibility(View.GONE);
				
				fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]);
				fragmentTransaction.show(mFragments[0]).commit();
				radio.check(r0.getId());
			}
			else if(type == 2)
			{
				r0.setVisibility(View.GONE);
				r1.setVisibility(View.VISIBLE);
				tm_f_l1.setVisibility(View.GONE);
				
				fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]);
		        fragmentTransaction.show(mFragments[1]).commit();
				radio.check(r1.getId());
			}

	        //点击换页
	        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

				public void onCheckedChanged(RadioGroup group,int checkedId) 
				{
					// Each switch first copies key 66 back into key 46 before showing a fragment.
					// If checkedId matches neither button, the transaction is built but never
					// committed.
					fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]);
					TM_Application.put(46, TM_Application.get(66));
					
					if (r0.getId() == checkedId) 
					{
						fragmentTransaction.show(mFragments[0]).commit();
					} 
					else if (r1.getId() == checkedId) 
					{
				        fragmentTransaction.show(mFragments[1]).commit();
					}
				}
	        });
			
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}
		
	}
	
	/**
	 * Does nothing before onCreate has built the Handler, and nothing after setResult has cleared
	 * it on success or cancel.
	 */
	public static void setVisiable(int visiable)
	{
		try{
			if (handler != null)
			{
				handler.sendEmptyMessage(visiable);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * responsemsg is not read here. Code -4 is handled as -2. Codes other than 0, -1, -2 and -3
	 * only hide the overlay.
	 */
	public void setResult(int responsecode, String... responsemsg)
	{
		try 
		{
			setVisiable(View.GONE);
			
			if (responsecode == -4) {
				responsecode = -2;
			}
			
			if (responsecode == 0)
			{
				// The message is queued before the field is cleared, so it is still delivered and
				// the result screen opens.
				handler.sendEmptyMessage(1);
				TM_Application.put(64,"1");
				handler = null;
			}
			else if (responsecode == -2)
			{
				TM_PaySdk.sendMessage(2, "计费请求失败,请稍后重试!", 0);
			}
			else if (responsecode == -3) 
			{
				TM_Application.put(64,"1");
				// Cancel closes the screen, marks key 64, and then reports -2 with E0030 to the
				// SDK.
				finish();
				handler = null;
				TM_PaySdk.on_OrderResult(-2,"E0030", "用户主动取消");
			
			}
			else if (responsecode == -1)
			{
				TM_PaySdk.sendMessage(2, "当前计费方式暂未开放", 0);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Regaining focus during a recharge resets the resume counter and notifies the SDK.
	 */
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
	
    /**
     * The outcome defaults to cancel (-2, E0030) and becomes success only when the extras hold a
     * resultCode equal to "success", ignoring case; missing extras throw inside the try and leave
     * the defaults in place.
     */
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
	 * Returns true only for the back key, and super is never called, so other keys are left
	 * unhandled. While the overlay is visible, back notifies the SDK instead of cancelling.
	 */
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{	
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK )
		{
			flag = true;
			if(loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE)
			{
				TM_PaySdk.onWindowChanged(true);
			}
			else
			{
				setResult(-3, "E0030");
			}
		}
		return flag;
	}
	
	public void onResume()
	{
		super.onResume();
		try{
			// Calls the SDK on every second onResume since the last reset. For example, the first
			// resume after create makes the count 1 and nothing happens; returning from another
			// activity makes it 2, which triggers the call and resets the count to 0.
			resume = resume + 1;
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
