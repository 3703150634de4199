/*
 * Serves three order backends from one screen, chosen by the static mHfbCode that enter sets
 * before starting the activity. initPayTypeBtn fills mPayMapList according to that code.
 * onPayClickListener turns the selected entry into the string mPayType and dispatches to
 * requestHFBInfo for CODE_HFB and CODE_QW, or requestQWWapInfo for CODE_QW_WAP. requestHFBInfo
 * opens HeepayPayActivity in one of two ways, and requestQWWapInfo opens RechargeQWWapActivity
 * with the returned model. mPayType is instance state written by the click handler and read later
 * by the request and startHeepayServiceJar.
 */
package com.talrivex.magnifier.activity.account.coin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.bvin.lib.debug.SimpleLogger;

import com.heepay.HeepayPayActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.controller.UserInfoManager;
import com.talrivex.magnifier.dialog.ProgressDialog;
import com.talrivex.magnifier.model.gson.coin.PrepareInfoHFBModel;
import com.talrivex.magnifier.model.gson.coin.PrepareInfoQWWapModel;
import com.talrivex.magnifier.network.RequestBuilder;
import com.talrivex.magnifier.network.SimpleErrorListener;
import com.talrivex.magnifier.utils.ToastUtil;

import java.text.DecimalFormat;

/**
 * 汇付宝充值页面
 */
public class HFBRechargeActivity extends BaseRechargeActivity {
    /**
     * Static so that enter can set it before an instance exists. The value persists across
     * instances until the next enter call, and its default 0 equals CODE_HFB.
     */
    private static int mHfbCode = 0;
    /**
     * Holds the pay type string picked at the last click; read when the request is built and again
     * when extras are filled.
     */
    private String mPayType;

    @Override
    public void initEditText() {
        SimpleLogger.Log_e("HFBRechargeActivity   " + mHfbCode);
    }

    @Override
    public void initKuaiJieBtn() {

    }

    @Override
    public void initPayTypeBtn() {
        // CODE_QW_WAP adds no pay types. Any other value also leaves mPayMapList empty here.
        switch (mHfbCode) {
            case HFBCode.CODE_HFB:
                // For CODE_HFB the list is [0, 2, 5], so position 2 maps to entry 5 and later to
                // "18".
                mPayMapList.add(0);
                mPayMapList.add(2);
                mPayMapList.add(5);
                break;
            case HFBCode.CODE_QW:
                mPayMapList.add(0);
                mPayMapList.add(2);
                break;
            case HFBCode.CODE_QW_WAP:
                break;
        }
    }

    @Override
    public void onPayClickListener(long amt, int position) {
        // With position -1, mPayType keeps its earlier value, which is null if it was never set.
        if (position != -1) {
            switch (mPayMapList.get(position)) {
                case 0:
                    // CODE_HFB gets "30" and every other code gets "9931". The same split
                    // applies to "22" and "9921".
                    mPayType = mHfbCode == HFBCode.CODE_HFB ? "30" : "9931";
                    break;
                case 2:
                    mPayType = mHfbCode == HFBCode.CODE_HFB ? "22" : "9921";
                    break;
                case 5:
                    // Entry 5 maps to "18" whatever the code.
                    mPayType = "18";
                    break;
                // Any other entry leaves mPayType at its previous value.
                default:
                    break;
            }
        }
        // CODE_HFB and CODE_QW share one request that differs only by URL. CODE_QW_WAP uses the
        // wap endpoint, which needs no pay type.
        switch (mHfbCode) {
            case HFBCode.CODE_HFB:
            case HFBCode.CODE_QW:
                requestHFBInfo(amt, position);
                break;
            case HFBCode.CODE_QW_WAP:
                requestQWWapInfo(amt);
                break;
        }

    }


    private void requestHFBInfo(final long amtL, final int position) {
        // The pattern "#.00" always gives two decimals and no required integer digit, so 12 gives
        // "12.00" and 0 gives ".00".
        String amt = new DecimalFormat("#.00").format(amtL);
        ProgressDialog.showProgressDialog(this);
        RequestBuilder<com.talrivex.magnifier.model.newmodel.Response<PrepareInfoHFBModel>> builder;
        // hfbpay is the default URL. The switch only overrides it for CODE_QW, so any code other
        // than CODE_QW keeps the hfbpay URL.
        String url = ApiConfig.getFullUrl("/financy/hfbpay/payOrder");
        switch (mHfbCode) {
            case HFBCode.CODE_HFB:
                url = ApiConfig.getFullUrl("/financy/hfbpay/payOrder");
                break;
            case HFBCode.CODE_QW:
                url = ApiConfig.getFullUrl("/financy/qwpay/payOrder");
                break;
        }
        Log.e("hfb", url);
        builder = new RequestBuilder<>();
        builder.url(url).put("token", UserInfoManager.getInstance().getToken())
                .put("amt", amt).put("payType", mPayType)
                .type(new TypeToken<com.talrivex.magnifier.model.newmodel.Response<PrepareInfoHFBModel>>() {
                }.getType())
                .listener(new Response.Listener<com.talrivex.magnifier.model.newmodel.Response<PrepareInfoHFBModel>>() {
                    @Override
                    public void onResponse(com.talrivex.magnifier.model.newmodel.Response<PrepareInfoHFBModel> response) {
                        ProgressDialog.dismissProgressDialog();
                        Log.e("hfb", response.toString());
                        // Only a success flag continues; the data is used without a separate
                        // has-data check.
                        if (response.isSuccess()) {
                            Log.e("aaron", "book1");
                            PrepareInfoHFBModel prepareInfoModel = response.getData();
                            Log.e("hfb", prepareInfoModel.toString());
                            // for CODE_QW the token id may carry a risk-control message instead
                            if (mHfbCode == HFBCode.CODE_QW
                                    && prepareInfoModel.getTokenId().contains("风控")) {
                                // When the marker is found, the token id text itself is shown as a
                                // toast and no payment screen opens.
                                ToastUtil.showShortToastMsg(prepareInfoModel.getTokenId());
                            } else {
                                Log.e("aaron", "book2");
                                // Uses the position captured at the click. Entries 0 and 2 take
                                // the extras path that also passes mPayType, and every other entry
                                // takes the Bundle path.
                                if (mPayMapList.get(position) == 0
                                        || mPayMapList.get(position) == 2) {
                                    startHeepayServiceJar(prepareInfoModel);
                                } else {
                                    startHeepayService(prepareInfoModel);
                                }
                                Log.e("aaron", "book3");
                            }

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

    /**
     * 群玩的H5页面支付方式
     */
    private void requestQWWapInfo(final long amtL) {
        // Same two-decimal format as requestHFBInfo, e.g. 7 gives "7.00".
        String amt = new DecimalFormat("#.00").format(amtL);
        ProgressDialog.showProgressDialog(this);
        // This endpoint sends the fixed pay type "993" and ignores mPayType and the clicked
        // position.
        String url = ApiConfig.getFullUrl("/financy/qwpay/payOrderWap");
        Log.e("qwwap", url);
        new RequestBuilder<com.talrivex.magnifier.model.newmodel.Response<PrepareInfoQWWapModel>>()
                .url(url).
                        put("token", UserInfoManager.getInstance().getToken())
                .put("amt", amt).put("payType", "993")
                .type(new TypeToken<com.talrivex.magnifier.model.newmodel.Response<PrepareInfoQWWapModel>>() {
                }.getType())
                .listener(new Response.Listener<com.talrivex.magnifier.model.newmodel.Response<PrepareInfoQWWapModel>>() {
                    @Override
                    public void onResponse(com.talrivex.magnifier.model.newmodel.Response<PrepareInfoQWWapModel> response) {
                        ProgressDialog.dismissProgressDialog();
                        Log.e("qwwap", response.toString());
                        if (response.isSuccess()) {
                            PrepareInfoQWWapModel prepareInfoModel = response.getData();
                            // The model travels as an intent extra, so PrepareInfoQWWapModel must
                            // be one of the types putExtra accepts.
                            Intent intent = new Intent(HFBRechargeActivity.this,
                                    RechargeQWWapActivity.class);
                            intent.putExtra("model", prepareInfoModel);
                            startActivity(intent);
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


    private void startHeepayServiceJar(PrepareInfoHFBModel prepareInfoModel) {
        Intent intent = new Intent(this, HeepayPayActivity.class);
        // Sends tid, aid and bn as strings plus the chosen mPayType.
        intent.putExtra("tid", prepareInfoModel.getTokenId());
        intent.putExtra("aid", prepareInfoModel.getAgentId());
        intent.putExtra("bn", prepareInfoModel.getAgentBillId());
        intent.putExtra("payType", mPayType);
        startActivityForResult(intent, 1);
    }

    private void startHeepayService(PrepareInfoHFBModel prepareInfoModel) {
        Bundle bundle = new Bundle();
        bundle.putString("tid", prepareInfoModel.getTokenId());
        // The agent id is parsed to an int here, so a non-numeric id throws NumberFormatException,
        // which nothing in this method catches.
        bundle.putInt("aid", Integer.parseInt(prepareInfoModel.getAgentId()));
        bundle.putString("bn", prepareInfoModel.getAgentBillId());
        // Unlike the extras path, this one adds "hidden" false and sends no payType.
        bundle.putBoolean("hidden", false);
        Intent intent = new Intent(this, HeepayPayActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both payment launches use request code 1, and the result is passed only to the
        // superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 几种用于不同接口的状态
     */
    public static class HFBCode {
        /**
         * Selects the endpoint and pay types. CODE_HFB uses hfbpay, CODE_QW uses qwpay, and
         * CODE_QW_WAP uses qwpay's payOrderWap.
         */
        public static final int CODE_HFB = 0;
        public static final int CODE_QW = 1;
        public static final int CODE_QW_WAP = 2;
    }

    public static void enter(Activity act, int hfbCode) {
        // The intent carries no code. The new screen therefore reads whatever mHfbCode holds when
        // its init methods run.
        mHfbCode = hfbCode;
        Intent it = new Intent(act, HFBRechargeActivity.class);
        act.startActivity(it);
    }


    /**
     * Logs each message's what value and takes no other action.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("hfb", msg.what + "   =======");
        }
    };
}
