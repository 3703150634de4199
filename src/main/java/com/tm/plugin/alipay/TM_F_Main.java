/*
 * Shows the payment method screen: the price, an optional original price line, an agreement
 * checkbox, a list of methods and a help link. Amounts under TM_Application keys 46 and 65 are
 * divided by 100 for display. Once the checkbox is ticked, tapping a row maps its position to a
 * code and passes it to TM_PaySdk.on_CardPay.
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tm.pay.TM_Application;
import com.tm.pay.TM_PaySdk;
import com.tm.pay.TM_R;
import com.tm.pay.TM_V_Help;

import java.util.ArrayList;

public class TM_F_Main extends Fragment 
{
	Activity context=null;
	/**
	 * Row i uses payNames[i], payTips[i] and drawable tm_p plus i. These stay aligned with the
	 * position codes in onItemClick.
	 */
	final String[] payNames=new String[]{"支付宝支付","微信支付","银联支付","支付宝快捷支付"};
	final String[] payTips=new String[]{"推荐支付宝用户","推荐微信用户","推荐银行卡/信用卡银联用户","推荐支付宝免密用户"};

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
			view=inflater.inflate(TM_R.layout(context, "tm_f_main"), container, false);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return view;
	}

	@Override
    public void onActivityCreated(Bundle save) 
	{
        super.onActivityCreated(save);
        try
        {
        	final View view=getView();
        	final Context context=view.getContext();
        	TextView tm_t_fee=(TextView)view.findViewById(TM_R.id(context, "tm_t_fee"));
        	// Float division keeps the fraction, so 1990 shows as 19.9元.
        	tm_t_fee.setText(Float.parseFloat(TM_Application.get(46))/100+"元");
        	TextView tm_l_0=(TextView)view.findViewById(TM_R.id(context, "tm_l_0"));
			TextView tm_t_money=(TextView)view.findViewById(TM_R.id(context, "tm_t_money"));
			String show="暂无折扣";
			tm_l_0.setVisibility(View.GONE);
			String much=TM_Application.get(65);
			// The original price shows only when key 65 is set and differs from key 46 as a
			// string, for example 3000 against 1990. Otherwise the label stays hidden and the
			// no-discount text remains.
			if(TextUtils.isEmpty(much)==false&&much.equals(TM_Application.get(46))==false)
			{
				show="原价"+(Float.parseFloat(TM_Application.get(65))/100)+"元";
				tm_l_0.setVisibility(View.VISIBLE);
			}
			tm_t_money.setText(show);
        	final CheckBox c1=(CheckBox)view.findViewById(TM_R.id(context, "tm_c_1"));
        	final TextView b_help=(TextView)view.findViewById(TM_R.id(context, "tm_b_help"));
        	final ListView lview=(ListView)view.findViewById(TM_R.id(context, "tm_l_1"));
        	// The fourth option is listed only when TM_Application.isquick is set.
        	int len=3;
        	if(TM_Application.isquick)
        		len=4;
        	ArrayList<TM_F_Item> alist=new ArrayList<TM_F_Item>();
        	for(int i=0;i<len;i++)
        	{
        		TM_F_Item item=new TM_F_Item();
        		item.tm_i=TM_R.drawable(context, "tm_p"+i);
        		item.tm_t0=payNames[i];
        		item.tm_t1=payTips[i];
        		alist.add(item);
        	}
        	TM_F_Adapter ladapter=new TM_F_Adapter(context, alist);
        	lview.setAdapter(ladapter);
        	lview.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id)
				{
					try
					{
						// Nothing is paid until the agreement box is ticked; a toast asks for it
						// instead.
						if(c1.isChecked()==false)
						{
							Toast.makeText(context, "请确认已同意神州付服务章程!", Toast.LENGTH_SHORT).show();
							return;
						}
						String cardType=null;
						// Positions 0 to 3 match the rows built above. At most four rows exist, so
						// cardType is never left null here.
						if(position==0)
							cardType="2001";
						else if(position==1)
							cardType="1001";
						else if(position==2)
							cardType="6001";
						else if(position==3)
							cardType="4001";
						TM_PaySdk.on_CardPay(cardType);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			});
        	b_help.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						TM_V_Help help=new TM_V_Help(context);
						help.show();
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
