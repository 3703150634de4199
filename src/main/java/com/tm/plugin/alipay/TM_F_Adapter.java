package com.tm.plugin.alipay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.pay.TM_R;

import java.util.ArrayList;

public class TM_F_Adapter extends BaseAdapter
{
	LayoutInflater mInflater;
	Context context=null;
	final ArrayList<TM_F_Item> list=new ArrayList<TM_F_Item>();
	public TM_F_Adapter(Context _context,ArrayList<TM_F_Item> _list)
	{
		context=_context;
		mInflater=LayoutInflater.from(_context);
		list.clear();
		list.addAll(_list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() 
	{
		return list.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int postion, View pred, ViewGroup parent) 
	{
		try
		{
			ViewHolder holder;
	        if(pred==null)
	        {
	        	pred=mInflater.inflate(TM_R.layout(context, "tm_i_pay"), null);
		        holder=new ViewHolder();
		        holder.icon=(ImageView)pred.findViewById(TM_R.id(context, "tm_pi_0"));
	            holder.title=(TextView)pred.findViewById(TM_R.id(context, "tm_pt_0"));
	            holder.msg=(TextView)pred.findViewById(TM_R.id(context, "tm_pt_1"));
	            holder.show=(TextView)pred.findViewById(TM_R.id(context, "tm_pt_2"));
	            pred.setTag(holder);
	        }
	        else
	        	holder=(ViewHolder)pred.getTag();
	        TM_F_Item p=list.get(postion);
	        holder.icon.setBackgroundResource(p.tm_i);
	        holder.title.setText(p.tm_t0);
	        holder.msg.setText(p.tm_t1);
	        if(postion==0)
	        	holder.show.setVisibility(View.VISIBLE);
	        else
	        	holder.show.setVisibility(View.GONE);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return pred;
	}

	
	class ViewHolder
    {
     public ImageView icon;
     public TextView title;
     public TextView msg;
     public TextView show;
    }
}
