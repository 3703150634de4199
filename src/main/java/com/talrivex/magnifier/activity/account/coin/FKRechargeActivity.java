/*
 * Runs a recharge screen whose pay types come from a "-"-separated intent extra, then asks the
 * server for an order and hands it to TM_PaySdk. enter stores the string under TYPE_STR, and
 * initPayTypeBtn parses it into the inherited mPayMapList. onPayClickListener maps the clicked
 * position back through that list, and requestFKInfo posts the token and amount. On a successful
 * response that has data, the model gets the scaled amount and the pay type, and goPay starts the
 * SDK and toasts the outcome.
 */
package com.talrivex.magnifier.activity.account.coin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.bvin.lib.debug.SimpleLogger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.controller.UserInfoManager;
import com.talrivex.magnifier.dialog.ProgressDialog;
import com.talrivex.magnifier.model.gson.coin.PrepareInfoFKModel;
import com.talrivex.magnifier.network.RequestBuilder;
import com.talrivex.magnifier.network.SimpleErrorListener;
import com.talrivex.magnifier.utils.ToastUtil;
import com.tm.pay.TM_PaySdk;
import com.tm.pay.event.TM_Event;

public class FKRechargeActivity extends BaseRechargeActivity {
    /**
     * Intent extra key, written by enter and read back by initPayTypeBtn, so both must use this
     * same constant.
     */
    private static final String TYPE_STR="typeStr";


    public static void enter(Activity act, String str) {
        Intent it = new Intent(act, FKRechargeActivity.class);
        it.putExtra(TYPE_STR, str);
        act.startActivity(it);
    }

    @Override
    public void initEditText() {
        // Sets the inherited minimum amount field to 0 for this screen.
        mMinCoin = 0;
        SimpleLogger.Log_e("FKRechargeActivity");
    }

    @Override
    public void initKuaiJieBtn() {

    }

    @Override
    public void initPayTypeBtn() {
        // pay types arrive as a "-"-separated list, e.g. "0-2-4"
        String typeStr = getIntent().getStringExtra(TYPE_STR);
        // A null or empty extra leaves mPayMapList with no entries. Tokens other than "0" to "4"
        // are skipped and repeats are added again, so "0-9-0" yields [0, 0].
        if (!TextUtils.isEmpty(typeStr)) {
            String[] sp = typeStr.split("-");
            for (int i = 0; i < sp.length; i++) {
                String s = sp[i];
                if ("0".equals(s)) {
                    mPayMapList.add(0);

                } else if ("1".equals(s)) {
                    mPayMapList.add(1);

                } else if ("2".equals(s)) {
                    mPayMapList.add(2);

                } else if ("3".equals(s)) {
                    mPayMapList.add(3);
                } else if ("4".equals(s)) {
                    mPayMapList.add(4);
                }
            }
        }


    }

    @Override
    public void onPayClickListener(long amt, int position) {
        // position must index into the list built by initPayTypeBtn. The stored pay type code, not
        // the position, is what reaches the request, e.g. list [0, 2, 4] with position 2 sends
        // type 4.
        requestFKInfo(amt, mPayMapList.get(position));
    }

    private void requestFKInfo(final long amt, final int payType) {
        ProgressDialog.showProgressDialog(this);
        // The amount goes out as a plain integer string, e.g. 5 becomes "5", unlike the scaled
        // value later set on the model.
        String url = ApiConfig.getFullUrl("/financy/feikepay/payOrder");
        RequestBuilder<com.talrivex.magnifier.model.newmodel.Response<PrepareInfoFKModel>> builder = new RequestBuilder<>();
        builder.url(url)
                .put("token", UserInfoManager.getInstance().getToken())
                .put("amt", amt + "")
                .type(new TypeToken<com.talrivex.magnifier.model.newmodel.Response<PrepareInfoFKModel>>() {
                }.getType())
                .listener(new Response.Listener<com.talrivex.magnifier.model.newmodel.Response<PrepareInfoFKModel>>() {
                    @Override
                    public void onResponse(com.talrivex.magnifier.model.newmodel.Response<PrepareInfoFKModel> response) {
                        ProgressDialog.dismissProgressDialog();
                        // Only a success flag that also carries data continues; any other response
                        // just closes the dialog.
                        if (response.isSuccess() && response.hasData()) {
                            PrepareInfoFKModel model = response.getData();
                            // Rewrites the order amount as amt times 100 in string form, e.g. 5
                            // becomes "500", so the SDK gets this value and not the server's.
                            model.setAmt(amt * 100 + "");
                            model.setType(payType);
                            goPay(model);
                        }
                    }
                })
                .errorListener(new SimpleErrorListener(true) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Closes the dialog before delegating, so it is dismissed whether or not
                        // the base listener shows anything.
                        ProgressDialog.dismissProgressDialog();
                        SimpleLogger.log_e(getRequestTag(), "飞客支付》》》\n" + volleyError.getMessage());
                        super.onErrorResponse(volleyError);
                    }
                })
                .create()
                .send(getRequestTag());
    }

    private void goPay(PrepareInfoFKModel model) {
        // Any exception thrown by the SDK call is only printed, and the user sees no toast in that
        // case.
        try {
            TM_PaySdk.on_Recharge(this, model.getAmt(), "闪电宝充值"
                    , "充值", model.getOrderNo(), model.getType(), new TM_Event() {
                        @Override
                        public void on_Result(int code, String... values) {
                            // The log line reads values[0] and values[1] from the SDK result.
                            SimpleLogger.log_e("pay","飞客：  " +code+",编号="+values[0] + "描述:" +values[1]);
                            // Result code 0 counts as success; every other code shows the failure
                            // toast.
                            if(code==0){
                                ToastUtil.showShortToastMsg("充值成功！");
                            }else {
                                ToastUtil.showShortToastMsg("充值失败！");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
