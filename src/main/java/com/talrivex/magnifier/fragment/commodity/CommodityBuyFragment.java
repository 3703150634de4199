package com.talrivex.magnifier.fragment.commodity;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.activity.futures.GoldHoldingActivity;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.controller.UserInfoManager;
import com.talrivex.magnifier.dialog.ProgressDialog;
import com.talrivex.magnifier.fragment.features.GoldBuyFragment;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.commodity.CommodityUser;
import com.talrivex.magnifier.network.RequestBuilder;
import com.talrivex.magnifier.network.SimpleErrorListener;
import com.talrivex.magnifier.utils.ToastUtil;

/**
 * 现货买入页: the gold buy page (GoldHoldingActivity's handler and callbacks take it as one), except that
 * activating the account keeps the commodity user it answers.
 */
public class CommodityBuyFragment extends GoldBuyFragment {

    public static CommodityBuyFragment newInstance(Product product) {
        CommodityBuyFragment fragment = new CommodityBuyFragment();
        Bundle args = new Bundle();
        args.putSerializable("product", product);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 激活账户: keeps the answered commodity user under the user secret, then reloads the accounts.
     */
    @Override
    public void performActivateAccountButtonClick() {
        GoldHoldingActivity activity = (GoldHoldingActivity) getActivity();
        if (!activity.isUserLogin()) {
            activity.showLoginDialog();
            return;
        }
        Product product = (Product) getArguments().getSerializable("product");
        ProgressDialog.showProgressDialog(activity);
        new RequestBuilder<com.talrivex.magnifier.model.newmodel.Response<CommodityUser>>()
                .url(ApiConfig.getFullUrl("/user/account/activate"))
                .put("token", UserInfoManager.getInstance().getToken())
                .put("type", product.getLoddyType())
                .type(new TypeToken<com.talrivex.magnifier.model.newmodel.Response<CommodityUser>>() {
                }.getType())
                .listener(new Response.Listener<com.talrivex.magnifier.model.newmodel.Response<CommodityUser>>() {
                    @Override
                    public void onResponse(com.talrivex.magnifier.model.newmodel.Response<CommodityUser> response) {
                        if (response.isSuccess() && response.hasData()) {
                            CommodityUser.saveUser(UserInfoManager.getInstance().getUserSecret(), response.getData());
                            requestAccounts();
                        } else {
                            ProgressDialog.dismissProgressDialog();
                            ToastUtil.showShortToastMsg(response.getMsg());
                        }
                    }
                })
                .errorListener(new SimpleErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        ProgressDialog.dismissProgressDialog();
                    }
                })
                .create()
                .send(activity.getRequestTag());
    }
}
