/*
 * Offers a single pay option: initPayTypeBtn adds one entry, and a click ignores the position and
 * requests an order from the jbypay endpoint with the token and formatted amount. A successful
 * response is stored in mPrepareInfoJBYModel, and goPay then passes its order number and amount to
 * JbyPayActivity. The field must be set before goPay runs, which the success callback guarantees
 * by assigning it first.
 */
package com.talrivex.magnifier.activity.account.coin;

import android.content.Intent;

import cn.bvin.lib.debug.SimpleLogger;

import com.jubaoyun.JbyPayActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.controller.UserInfoManager;
import com.talrivex.magnifier.dialog.ProgressDialog;
import com.talrivex.magnifier.model.gson.coin.PrepareInfoJBYModel;
import com.talrivex.magnifier.network.RequestBuilder;
import com.talrivex.magnifier.network.SimpleErrorListener;

import java.text.DecimalFormat;

/**
 * 聚宝云充值页面
 */
public class JBYRechargeActivity extends BaseRechargeActivity{
    /**
     * Written only in the success callback, right before goPay reads it.
     */
    private PrepareInfoJBYModel mPrepareInfoJBYModel;

    @Override
    public void initEditText() {
        SimpleLogger.Log_e("JBYRechargeActivity   " );
    }

    @Override
    public void initKuaiJieBtn() {

    }

    @Override
    public void initPayTypeBtn() {


        // One entry, so the list always holds exactly one item.
        mPayMapList.add(0);
    }
    @Override
    public void onPayClickListener(long amt,int position) {
        // position is ignored, since only one pay option exists.
        requestJBYInfo(amt);
    }



    private void requestJBYInfo(final long amtL) {
        // The amount is formatted with two decimals, e.g. 7 gives "7.00" and 0 gives ".00".
        String amt = new DecimalFormat("#.00").format(amtL);
        ProgressDialog.showProgressDialog(this);
        RequestBuilder<com.talrivex.magnifier.model.newmodel.Response<PrepareInfoJBYModel>> builder;
        String url = ApiConfig.getFullUrl("/financy/jbypay/payOrder");
        builder = new RequestBuilder<>();
        builder.url(url).put("token", UserInfoManager.getInstance().getToken())
                .put("amt", amt)
                .put("terminalType", 1).type(new TypeToken<com.talrivex.magnifier.model.newmodel.Response< PrepareInfoJBYModel>>() {
        }.getType())
                .listener(new Response.Listener<com.talrivex.magnifier.model.newmodel.Response<PrepareInfoJBYModel>>() {
                    @Override
                    public void onResponse(com.talrivex.magnifier.model.newmodel.Response<PrepareInfoJBYModel> response) {
                        ProgressDialog.dismissProgressDialog();
                        // Only a success flag continues; otherwise the dialog closes and the field
                        // keeps any earlier order.
                        if (response.isSuccess()) {
                            mPrepareInfoJBYModel = response.getData();
                                goPay();
                        }
                    }
                })
                .errorListener(new SimpleErrorListener(true) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ProgressDialog.dismissProgressDialog();
                        super.onErrorResponse(volleyError);
                    }
                })
                .create()
                .send(getRequestTag());
    }
    private void goPay() {
        Intent intent = new Intent(this, JbyPayActivity.class);
        intent.putExtra("orderNo", mPrepareInfoJBYModel.getOrderNo());
        // The amount passed on is the server's value from the response, not the locally formatted
        // string.
        intent.putExtra("amt", mPrepareInfoJBYModel.getAmt());
        startActivityForResult(intent, 1);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is used for the payment screen, and its result is handled only by the
        // superclass.
        super.onActivityResult(requestCode, resultCode, data);
        }
}
