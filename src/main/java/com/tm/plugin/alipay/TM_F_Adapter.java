/*
 * Feeds a ListView of payment options, one row per TM_F_Item, each built from the tm_i_pay layout.
 * The constructor copies the given list into its own, so later changes to the caller's list do not
 * show. getView reuses recycled rows through a ViewHolder stored as the view's tag.
 */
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
		// Ids are just positions, so an id does not follow its item if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		try
		{
			ViewHolder holder;
	        // Only a new row is inflated and has its child views looked up. A recycled row reads
	        // them back from its tag.
	        if(convertView==null)
	        {
	        	convertView=mInflater.inflate(TM_R.layout(context, "tm_i_pay"), null);
		        holder=new ViewHolder();
		        holder.icon=(ImageView)convertView.findViewById(TM_R.id(context, "tm_pi_0"));
	            holder.title=(TextView)convertView.findViewById(TM_R.id(context, "tm_pt_0"));
	            holder.msg=(TextView)convertView.findViewById(TM_R.id(context, "tm_pt_1"));
	            holder.show=(TextView)convertView.findViewById(TM_R.id(context, "tm_pt_2"));
	            convertView.setTag(holder);
	        }
	        else
	        	holder=(ViewHolder)convertView.getTag();
	        TM_F_Item p=list.get(position);
	        holder.icon.setBackgroundResource(p.tm_i);
	        holder.title.setText(p.tm_t0);
	        holder.msg.setText(p.tm_t1);
	        // Visibility is set in both branches because a recycled row keeps its old state. That
	        // way only the first row shows the extra label.
	        if(position==0)
	        	holder.show.setVisibility(View.VISIBLE);
	        else
	        	holder.show.setVisibility(View.GONE);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// If inflating throws, the exception is only printed and convertView is returned as it
		// stands, which may be null.
		return convertView;
	}

	
	class ViewHolder
    {
     public ImageView icon;
     public TextView title;
     public TextView msg;
     public TextView show;
    }
}
