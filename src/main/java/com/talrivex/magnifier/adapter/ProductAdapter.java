/*
 * Binds product rows to a ListView: each row shows the product's name, its instrument ID, a price
 * cell and, in the score lobby, a holding-count label. Rows are recycled through a ViewHolder
 * stored in the view's tag, and the holder also records which item the row currently shows.
 * requestQuotation fetches one product's quote asynchronously and stores it on the item. It then
 * redraws only that row's price cell, and only if the row is on screen and still bound to the same
 * item, so no full notifyDataSetChanged is needed.
 */
package com.talrivex.magnifier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bvin.lib.module.net.volley.GsonRequest;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.App;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.model.newmodel.PositionOrderCount;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.model.newmodel.local.ProductListItem;
import com.talrivex.magnifier.network.SimpleErrorListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 产品列表: 名称、合约、最新价、持仓单数
 */
public class ProductAdapter extends BaseAdapter {

    private List<ProductListItem> mProductList;
    private Context mContext;
    /**
     * 积分大厅: 显示积分持仓单数
     */
    private boolean mIsScore;

    public ProductAdapter(List<ProductListItem> productList, Context context, boolean isScore) {
        mProductList = productList;
        mContext = context;
        mIsScore = isScore;
    }

    public ProductAdapter(Context context, boolean isScore) {
        // Starts with an empty list, which setProductList fills later.
        this(new ArrayList<ProductListItem>(), context, isScore);
    }

    public void setProductList(List<ProductListItem> productList) {
        mProductList = productList;
        // Without this call the ListView keeps drawing rows from the old list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView then asks for no rows.
        return mProductList == null ? 0 : mProductList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with attachToRoot false because the ListView adds the returned row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.instrument = (TextView) convertView.findViewById(R.id.tv_instrument_id);
            holder.price = (TextView) convertView.findViewById(R.id.tv_latest_price);
            holder.holding = (TextView) convertView.findViewById(R.id.tv_holding_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductListItem item = mProductList.get(position);
        // Records the item this row now shows. requestQuotation checks it so a recycled row does
        // not receive another product's price.
        holder.item = item;
        Product product = item.getProduct();
        holder.name.setText(product.getCommodityName());
        holder.instrument.setText(product.getInstrumentID());
        showPrice(holder, item);
        PositionOrderCount count = item.getOrderCount();
        // The label shows only in the score lobby, and only when the item has an order count with
        // score orders. Otherwise it is set to GONE, which also hides a label left visible by a
        // recycled row.
        if (mIsScore && count != null && count.hasScoreOrders()) {
            holder.holding.setText(mContext.getString(R.string.holding_count, count.getScoreCount()));
            holder.holding.setVisibility(View.VISIBLE);
        } else {
            holder.holding.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void showPrice(ViewHolder holder, ProductListItem item) {
        // Market status 1 counts as open; any other status shows the closed text even when a price
        // is known. When the market is open and no price is known yet, the cell shows two dashes
        // instead of staying empty.
        if (item.getProduct().getMarketStatus() != 1) {
            holder.price.setText(R.string.market_closed);
        } else if (item.getLatestPrice() != null) {
            holder.price.setText(item.getLatestPrice());
        } else {
            holder.price.setText("--");
        }
    }

    /**
     * 请求产品最新行情, 写入列表中可见的那一行
     *
     * @param position 产品在列表数据中的位置(不含表头)
     */
    public void requestQuotation(final int position, final ProductListItem item, final ListView listView) {
        // The product's instrument code goes straight into the query string of the quote path.
        String url = ApiConfig.getFullUrl("/futuresquota/getQuota?futuresType=" + item.getProduct().getInstrumentCode());
        GsonRequest<Response<String>> request = new GsonRequest<Response<String>>(Request.Method.GET, url,
                new HashMap<String, Object>(), new TypeToken<Response<String>>() {}.getType(),
                new com.android.volley.Response.Listener<Response<String>>() {
                    @Override
                    public void onResponse(Response<String> response) {
                        // An unsuccessful or empty answer leaves both the item and the row
                        // untouched. Network failures go to the SimpleErrorListener passed below.
                        if (response != null && response.isSuccess() && response.hasData()) {
                            item.setLatestPrice(response.getData());
                            // Converts the data position into a child index among the visible
                            // rows. For example, position 5 with 1 header and first visible
                            // position 3 gives 5 + 1 - 3 = child 3. getChildAt returns null when
                            // the row is scrolled off screen.
                            View row = listView.getChildAt(position + listView.getHeaderViewsCount()
                                    - listView.getFirstVisiblePosition());
                            // While the request was in flight the row may have been recycled for
                            // another product; the identity check on the holder's item prevents a
                            // wrong update. A row that was off screen picks up the stored price
                            // from getView when it scrolls back in.
                            if (row != null && row.getTag() instanceof ViewHolder
                                    && ((ViewHolder) row.getTag()).item == item) {
                                showPrice((ViewHolder) row.getTag(), item);
                            }
                        }
                    }
                }, new SimpleErrorListener(false));
        App.getRequestQueue().add(request);
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        ProductListItem item;
        TextView name;
        TextView instrument;
        TextView price;
        TextView holding;
    }
}
