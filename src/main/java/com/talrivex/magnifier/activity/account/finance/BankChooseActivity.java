/*
 * Loads the list of banks from the server and shows it with logos and remarks. Tapping a bank
 * returns its name as RESULT_OK to the caller, unless the screen was opened with canClickItem set
 * to false, in which case taps do nothing. The empty-view label shows the loading and failure
 * states, and tapping it reloads the list. After a load succeeds, the adapter holds the list.
 */
package com.talrivex.magnifier.activity.account.finance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.BaseActivity;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.config.ViewConfig;
import com.talrivex.magnifier.model.newmodel.Bank;
import com.talrivex.magnifier.network.RequestBuilder;
import com.talrivex.magnifier.network.SimpleErrorListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BankChooseActivity extends BaseActivity {

    /**
     * Result extra key under which the chosen bank name is returned.
     */
    public static final String KEY_BANK_NAME = "bank";
    private TextView mTvEmpty;
    private BankAdapter mAdapter;
    /**
     * Per instance: false only for the browse-only entry of enter(), read from its intent.
     */
    private boolean mCanClickItem = true;
    private List<Bank> mBankList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_choose);
        mCanClickItem = getIntent().getBooleanExtra("canClickItem", true);
        initView();
        requestBankList();
    }
    
    /**
     * Opens the list for browsing only: it uses startActivity, so no result comes back, and
     * canClickItem is false.
     */
    public static void enter(Activity activity){
        Intent intent = new Intent(activity, BankChooseActivity.class);
        intent.putExtra("canClickItem", false);
        activity.startActivity(intent);
    }
    
    private void initView(){
        // An empty list lets the adapter show zero rows before the server replies.
        mBankList = new ArrayList<Bank>();
        mTvEmpty = (TextView)findViewById(R.id.tv_empty);
        mTvEmpty.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick( View v )
            {
                requestBankList();
            }
        });
        ListView listView = (ListView)findViewById(R.id.listView);
        listView.setAdapter(mAdapter = new BankAdapter(mBankList,BankChooseActivity.this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick( AdapterView<?> parent, View view, int position, long id )
            {
                if(mCanClickItem){
                    setResult(Activity.RESULT_OK, new Intent().putExtra(KEY_BANK_NAME, mAdapter.getItem(position).getBankName()));
                    finish();
                }
            }
        });
    }
    
    private void requestBankList(){
        // The label shows a loading state on every load, including retries tapped from a failure.
        mTvEmpty.setText("加载中...");
        new RequestBuilder<com.talrivex.magnifier.model.newmodel.Response<List<Bank>>>()
        .url(ApiConfig.getFullUrl(ApiConfig.ApiURL.USER_BANK_SELECTALL))
        .type(new TypeToken<com.talrivex.magnifier.model.newmodel.Response<List<Bank>>>() {}.getType())
        .listener(new Response.Listener<com.talrivex.magnifier.model.newmodel.Response<List<Bank>>>() {

            @Override public void onResponse(com.talrivex.magnifier.model.newmodel.Response<List<Bank>> response)
            {
                if (response.isSuccess()) {
                    updateListView(response);
                } else {
                    mTvEmpty.setText("加载失败!");
                }
            }
        }).errorListener(new SimpleErrorListener(){
            @Override public void onErrorResponse( VolleyError volleyError )
            {
                super.onErrorResponse(volleyError);
                mTvEmpty.setText("加载失败!");
            }
        }).create().send(getClass().getSimpleName());
    }
    
    private void updateListView(com.talrivex.magnifier.model.newmodel.Response<List<Bank>> response) {
        mBankList = response.getData();
        // A success reply with no data counts as a failure, so the label stays visible for a
        // retry.
        if (mBankList == null) {
            mTvEmpty.setText("加载失败!");
        } else {
            // Hiding the label also removes the retry tap; it stays hidden for as long as the
            // screen is open.
            mTvEmpty.setVisibility(View.GONE);
            mAdapter.setData(mBankList);
        }
    }
    
    
    private class BankAdapter extends BaseAdapter{
        private List<Bank> mData;
        private LayoutInflater mInflater;
        private Context mContext;

        public BankAdapter(List<Bank> data , Context context){
            mInflater = LayoutInflater.from(context);
            mData = data;
            mContext = context;
        }

        public void setData(List<Bank> data){
            mData = data;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list can be drawn before any data arrives.
            return mData != null ? mData.size() : 0 ;
        }

        @Override
        public Bank getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once and then reused; the holder saves a lookup of the three child
            // views each time a row is bound.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listitem_bank_choose, parent , false);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView)convertView.findViewById(R.id.name);
                holder.tips = (TextView) convertView.findViewById(R.id.tips);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            bindData(holder, position);
            return convertView;
        }

        class ViewHolder{
            ImageView icon;
            TextView name ;
            TextView tips ;
        }

        private void bindData(ViewHolder holder , int position){
            Bank bank = getItem(position);
            holder.name.setText(bank.getBankName());
            if(!TextUtils.isEmpty(bank.getImgAddr())){
                // Picasso loads the server logo and shows the bundled logo while it loads; without
                // an address, only the bundled logo is used.
                Picasso.with(mContext).load(bank.getImgAddr()).placeholder(getDefaultLogo(bank.getBankName())).into(holder.icon);
            }else{
                holder.icon.setImageResource(getDefaultLogo(bank.getBankName()));
            }
            holder.tips.setText(bank.getRemark());
        }
        /**
         * Finds the bundled logo by matching the name in NEW_BANKS. The last match wins, and a
         * name not in the list gets the logo at index 0. NEW_BANKS_LOGO must line up index for
         * index with NEW_BANKS.
         */
        private int getDefaultLogo(String bankName){
            int index = 0;
            for(int i = 0 ; i < ViewConfig.NEW_BANKS.length; ++ i){
                if(bankName.equals(ViewConfig.NEW_BANKS[i])){
                    index = i;
                }
            }
            return ViewConfig.NEW_BANKS_LOGO[index];
        }
        
    }

}
