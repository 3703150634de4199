/*
 * Shows the logged-in user's positions in one product as text rows and lets the user close them
 * all at once. onResume, onEndOfSchedule and refreshPositionsPostBuyQuickly all call
 * requestPositions, and a successful answer goes to showPositions. showPositions refills the
 * adapter, reports the available fund, and then either reports that no positions are left or sums
 * their profit and reports that. lightCloseOut posts the close-all request under a progress dialog
 * and fetches the positions again when it answers. Both requests carry the product's instrument
 * code and loddyType and use the activity's request tag, so the host activity must be a
 * BaseActivity that implements Callback.
 */
package com.talrivex.magnifier.fragment.features;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.BaseActivity;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.controller.UserInfoManager;
import com.talrivex.magnifier.dialog.ProgressDialog;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.futures.PositionList;
import com.talrivex.magnifier.network.RequestBuilder;
import com.talrivex.magnifier.network.SimpleErrorListener;
import com.talrivex.magnifier.utils.FinancialUtil;
import com.talrivex.magnifier.utils.MarketTimes;
import com.talrivex.magnifier.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 持仓页: the user's positions of the product, refreshed from /order/position/list; the activity hears of
 * the available fund and of the positions' profit (or that there are none) through Callback.
 */
public class GoldHoldingFragment extends Fragment {

    /**
     * The hosting activity must implement this, because the fragment casts getActivity() to
     * Callback without a check, and any other host throws ClassCastException on the first answer.
     */
    public interface Callback {
        void onAvailableFundFetched(BigDecimal availableFund);

        void onPositionsSellOut();

        void onProfitChanged(BigDecimal profit);
    }

    /**
     * Read once in onCreate, then used by both requests for the futuresType and type parameters.
     */
    private Product mProduct;

    private TextView mMarketStatus;
    /**
     * The list's only data. It is emptied on each successful position answer and refilled with one
     * formatted string per position.
     */
    private ArrayAdapter<String> mAdapter;

    public static GoldHoldingFragment newInstance(Product product) {
        // onCreate reads the product back from the arguments under the key "product", so the
        // arguments must carry it there.
        return GoldBuyFragment.withProduct(new GoldHoldingFragment(), product);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was made without arguments, so use newInstance rather than the
        // constructor.
        mProduct = (Product) getArguments().getSerializable("product");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gold_holding, container, false);
        mMarketStatus = (TextView) view.findViewById(R.id.tv_holding_market_status);
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        // The empty view shows while the adapter has no rows, which covers both before the first
        // answer and after a sell-out.
        listView.setEmptyView(view.findViewById(android.R.id.empty));
        // A mutable ArrayList is passed because ArrayAdapter's clear and add work on that list,
        // and showPositions needs both.
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        view.findViewById(R.id.btn_close_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lightCloseOut();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen updates the market status and fetches positions again, so the
        // list stays current after other screens have traded.
        updateMarketInformationView();
        requestPositions();
    }

    /**
     * Gives the activity a way to fetch positions again; it does the same as
     * refreshPositionsPostBuyQuickly.
     */
    public void onEndOfSchedule() {
        requestPositions();
    }

    public void refreshPositionsPostBuyQuickly() {
        requestPositions();
    }

    public void updateMarketInformationView() {
        if (mMarketStatus != null) {
            // Reads MarketTimes at call time. The null check lets the activity call this before
            // onCreateView has built the view.
            mMarketStatus.setText(MarketTimes.getInstance().isOpen() ? R.string.market_open : R.string.market_closed);
        }
    }

    private String getRequestTag() {
        // The cast throws unless the host is a BaseActivity. The tag groups these requests with
        // the activity's other requests.
        return ((BaseActivity) getActivity()).getRequestTag();
    }

    private void requestPositions() {
        // No request is made when logged out or detached; without the getActivity check,
        // getRequestTag would fail on a null activity.
        if (!UserInfoManager.getInstance().isLogin() || getActivity() == null) {
            return;
        }
        new RequestBuilder<com.talrivex.magnifier.model.newmodel.Response<PositionList>>()
                .url(ApiConfig.getFullUrl("/order/position/list"))
                .put("token", UserInfoManager.getInstance().getToken())
                .put("futuresType", mProduct.getInstrumentCode())
                .put("type", mProduct.getLoddyType())
                .type(new TypeToken<com.talrivex.magnifier.model.newmodel.Response<PositionList>>() {
                }.getType())
                .listener(new Response.Listener<com.talrivex.magnifier.model.newmodel.Response<PositionList>>() {
                    @Override
                    public void onResponse(com.talrivex.magnifier.model.newmodel.Response<PositionList> response) {
                        // Failed or empty answers are ignored, and the error listener is made with
                        // showToast false, so the old rows stay and the user is not told.
                        if (response.isSuccess() && response.hasData()) {
                            showPositions(response.getData());
                        }
                    }
                })
                .errorListener(new SimpleErrorListener(false))
                .create()
                .send(getRequestTag());
    }

    private void showPositions(PositionList data) {
        // A null fund skips the callback, so the activity keeps whatever fund it last showed.
        if (data.getAvailableFund() != null) {
            onAvailableFundFetched(data.getAvailableFund());
        }
        List<PositionList.Position> positions = data.getPositions();
        // The list is cleared before the empty check, so a sell-out leaves no stale rows and the
        // empty view appears.
        mAdapter.clear();
        // A null or empty list calls onPositionsSellOut and returns, so onProfitChanged is not
        // called for that answer.
        if (positions == null || positions.isEmpty()) {
            ((Callback) getActivity()).onPositionsSellOut();
            return;
        }
        // The profit starts at zero and adds each position's profit; for example, profits of 12.50
        // and -3.00 report 9.50.
        BigDecimal profit = BigDecimal.ZERO;
        for (PositionList.Position position : positions) {
            profit = profit.add(position.getProfit());
            // Each row fills R.string.position_item with the direction, the count and the profit
            // formatted with thousands separators.
            mAdapter.add(getString(R.string.position_item, position.getDirection(), position.getCount(),
                    FinancialUtil.formatWithThousandsSeparatorAndAccurate(position.getProfit().doubleValue())));
        }
        // Passes the summed profit through the overridable hook, not straight to the Callback.
        onProfitChanged(profit);
    }

    /**
     * Tells the activity's Callback; CommodityHoldingFragment tells its double-typed one instead.
     */
    protected void onAvailableFundFetched(BigDecimal availableFund) {
        ((Callback) getActivity()).onAvailableFundFetched(availableFund);
    }

    /**
     * Like onAvailableFundFetched, a subclass can override this to report the total its own way.
     */
    protected void onProfitChanged(BigDecimal profit) {
        ((Callback) getActivity()).onProfitChanged(profit);
    }

    /**
     * 一键平仓: closes all positions of the product, then shows what is left.
     */
    public void lightCloseOut() {
        // When logged out it returns before the dialog, so no progress dialog is left open.
        if (!UserInfoManager.getInstance().isLogin()) {
            return;
        }
        // The dialog stays up until the answer arrives; onResponse dismisses it on success and on
        // failure alike.
        ProgressDialog.showProgressDialog(getActivity());
        new RequestBuilder<com.talrivex.magnifier.model.newmodel.Response<Object>>()
                .url(ApiConfig.getFullUrl("/order/position/closeAll"))
                .put("token", UserInfoManager.getInstance().getToken())
                .put("futuresType", mProduct.getInstrumentCode())
                .put("type", mProduct.getLoddyType())
                .type(new TypeToken<com.talrivex.magnifier.model.newmodel.Response<Object>>() {
                }.getType())
                .listener(new Response.Listener<com.talrivex.magnifier.model.newmodel.Response<Object>>() {
                    @Override
                    public void onResponse(com.talrivex.magnifier.model.newmodel.Response<Object> response) {
                        // The dialog is dismissed first, whatever the result code.
                        ProgressDialog.dismissProgressDialog();
                        if (response.isSuccess()) {
                            ToastUtil.showShortToastMsg(R.string.close_out_success);
                        } else {
                            // On failure the server's message is shown in place of the success
                            // text.
                            ToastUtil.showShortToastMsg(response.getMsg());
                        }
                        // Positions are fetched again after either result, so the list shows what
                        // is still open.
                        requestPositions();
                    }
                })
                .errorListener(GoldBuyFragment.dismissingErrorListener())
                .create()
                .send(getRequestTag());
    }
}
