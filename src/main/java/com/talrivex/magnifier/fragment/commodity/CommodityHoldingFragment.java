package com.talrivex.magnifier.fragment.commodity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.BaseActivity;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.controller.UserInfoManager;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.futures.PositionList;
import com.talrivex.magnifier.network.RequestBuilder;
import com.talrivex.magnifier.network.SimpleErrorListener;
import com.talrivex.magnifier.utils.FinancialUtil;
import com.talrivex.magnifier.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 现货持仓页: 持仓列表, 可用资金与盈亏通过 Callback 交给页面
 */
public class CommodityHoldingFragment extends Fragment {

    public interface Callback {
        void onAvailableFundFetched(double availableFund);

        void onPositionsSellOut();

        void onProfitChanged(double profit);
    }

    private Product mProduct;
    private Callback mCallback;
    private ArrayAdapter<String> mAdapter;

    public static CommodityHoldingFragment newInstance(Product product) {
        CommodityHoldingFragment fragment = new CommodityHoldingFragment();
        Bundle args = new Bundle();
        args.putSerializable("product", product);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = (Callback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProduct = (Product) getArguments().getSerializable("product");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gold_holding, container, false);
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        listView.setEmptyView(view.findViewById(android.R.id.empty));
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        view.findViewById(R.id.btn_close_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performLightningClosePosition();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        requestPositions();
    }

    /**
     * 定时刷新持仓
     */
    public void onEndOfSchedule() {
        requestPositions();
    }

    private void requestPositions() {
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
                        if (response.isSuccess() && response.hasData()) {
                            showPositions(response.getData());
                        }
                    }
                })
                .errorListener(new SimpleErrorListener(false))
                .create()
                .send(((BaseActivity) getActivity()).getRequestTag());
    }

    private void showPositions(PositionList data) {
        if (data.getAvailableFund() != null) {
            mCallback.onAvailableFundFetched(data.getAvailableFund().doubleValue());
        }
        List<PositionList.Position> positions = data.getPositions();
        mAdapter.clear();
        if (positions == null || positions.isEmpty()) {
            mCallback.onPositionsSellOut();
            return;
        }
        double profit = 0;
        for (PositionList.Position p : positions) {
            profit += p.getProfit().doubleValue();
            mAdapter.add(getString(R.string.position_item, p.getDirection(), p.getCount(),
                    FinancialUtil.formatWithThousandsSeparatorAndAccurate(p.getProfit().doubleValue())));
        }
        mCallback.onProfitChanged(profit);
    }

    /**
     * 一键平仓
     */
    public void performLightningClosePosition() {
        if (!UserInfoManager.getInstance().isLogin()) {
            return;
        }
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
                        ToastUtil.showShortToastMsg(response.isSuccess() ? getString(R.string.close_out_success) : response.getMsg());
                        requestPositions();
                    }
                })
                .errorListener(new SimpleErrorListener())
                .create()
                .send(((BaseActivity) getActivity()).getRequestTag());
    }
}
