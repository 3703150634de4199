/*
 * Shows a card payment form. Two spinners pick a card type and a face value, two fields take the
 * card number and password, and a button submits. The amount under TM_Application key 46, divided
 * by 100 in the code, preselects a face value. On submit the card details go to key 61, key 46 is
 * replaced by the chosen face value, and TM_PaySdk.on_CardPay starts the payment.
 */
package com.tm.plugin.alipay;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.tm.pay.TM_Application;
import com.tm.pay.TM_PaySdk;
import com.tm.pay.TM_R;

import org.json.JSONObject;

public class TM_F_Buy extends Fragment 
{
	Activity context=null;
	final String[] c_name=new String[]{"中国移动卡","中国联通卡","中国电信卡"};
	final String[] c_money=new String[]{"30元","50元","100元","200元","300元","500元"};
	/**
	 * Parallel to c_money: the same index gives both the label and its numeric value.
	 */
	final int[] money=new int[]{30,50,100,200,300,500};

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		context=activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View view=null;
		try
		{
			view=inflater.inflate(TM_R.layout(context, "tm_f_buy"), container, false);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return view;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) 
	{
        super.onActivityCreated(savedInstanceState);
        try
        {
        	final View view=getView();
        	// This local context comes from the view and shadows the field.
        	final Context context=view.getContext();
        	final Spinner cardSpinner=(Spinner)view.findViewById(TM_R.id(context, "tm_s_0"));
        	final ArrayAdapter<String> adapter0=new ArrayAdapter<String>(context, TM_R.layout(context, "tm_r_s0"), c_name);
        	adapter0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        	cardSpinner.setAdapter(adapter0);
        	final Spinner moneySpinner=(Spinner)view.findViewById(TM_R.id(context, "tm_s_1"));
        	final ArrayAdapter<String> adapter1=new ArrayAdapter<String>(context, TM_R.layout(context, "tm_r_s0"), c_money);
        	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        	moneySpinner.setAdapter(adapter1);
        	// If key 46 does not parse as an integer, the exception skips all the wiring below.
        	int tmoney=Integer.parseInt(TM_Application.get(46));
        	int idx=0;
        	// Ranges in hundredths choose the preset. For example, 4500 and also 3000 give index
        	// 1, the 50 option. Zero, negative values or values above 50000 keep index 0.
        	if(tmoney>0&&tmoney<3000)
        		idx=0;
        	else if(tmoney>=3000&&tmoney<5000)
        		idx=1;
        	else if(tmoney>=5000&&tmoney<10000)
        		idx=2;
        	else if(tmoney>=10000&&tmoney<20000)
        		idx=3;
        	else if(tmoney>=20000&&tmoney<30000)
        		idx=4;
        	else if(tmoney>=30000&&tmoney<=50000)
        		idx=5;
        	moneySpinner.setSelection(idx);
        	final EditText tm_t_0=(EditText)view.findViewById(TM_R.id(context, "tm_t_0"));
        	final EditText tm_t_1=(EditText)view.findViewById(TM_R.id(context, "tm_t_1"));
        	final Button tm_b_b0=(Button)view.findViewById(TM_R.id(context, "tm_b_b0"));
        	tm_b_b0.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						String cardNo=tm_t_0.getText().toString();
						if(TextUtils.isEmpty(cardNo))
						{
							Toast.makeText(context, "卡号不允许为空!", Toast.LENGTH_SHORT).show();
							return;
						}
						String cardPass=tm_t_1.getText().toString();
						if(TextUtils.isEmpty(cardPass))
						{
							Toast.makeText(context, "卡密码不允许为空!", Toast.LENGTH_SHORT).show();
							return;
						}
						int cidx0=cardSpinner.getSelectedItemPosition();
						int cidx1=moneySpinner.getSelectedItemPosition();
						// getSelectedItemPosition returns -1 when nothing is selected, and then
						// the click does nothing.
						if(cidx0!=-1&&cidx1!=-1)
						{
							// Integer division drops the remainder. For example, 4550 gives 45,
							// which passes for the 50 card and is rejected for the 30 card.
							int fee=Integer.parseInt(TM_Application.get(46))/100;
							if(fee>money[cidx1])
							{
								Toast.makeText(context, "当前充值卡额度不足,请确认后重试!", Toast.LENGTH_SHORT).show();
								return;
							}
							JSONObject obj=new JSONObject();
							obj.put("cardNo", cardNo);
							obj.put("cardPass", cardPass);
							obj.put("cardType", cidx0);
							obj.put("cardMoney",money[cidx1]);
							TM_Application.put(61, obj.toString());
							// Stores the card's full value in hundredths, so 50 becomes 5000.
							// Later reads of key 46 then see the card value instead of the earlier
							// amount.
							TM_Application.put(46, String.valueOf(money[cidx1]*100));
							TM_PaySdk.on_CardPay("10000");
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			});
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
	}
	
}
