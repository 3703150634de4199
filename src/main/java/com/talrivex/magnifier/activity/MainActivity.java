/*
 * Home screen: a plain list of the entries in R.array.home_entries where the tapped position picks
 * the action, either opening a screen directly or first asking the server. Positions 2 and 3 send
 * a logged-out user to LoginActivity instead of running the action. Row 1 loads the score hall's
 * products and offers only the cash commodities in a dialog; row 3 checks the bank-card status to
 * choose between recharging and binding a card. Both requests pass the activity's request tag to
 * send.
 */
package com.talrivex.magnifier.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.account.LoginActivity;
import com.talrivex.magnifier.activity.account.finance.BankCardManagerActivity;
import com.talrivex.magnifier.activity.account.finance.RechargeActivity;
import com.talrivex.magnifier.activity.account.profile.ProfileActivity;
import com.talrivex.magnifier.activity.commodity.CommodityHoldingActivity;
import com.talrivex.magnifier.activity.simulation.SimulationPracticeActivity;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.controller.UserInfoManager;
import com.talrivex.magnifier.dialog.SimpleAlertDialog;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.model.newmodel.account.CheckBankCard;
import com.talrivex.magnifier.network.RequestBuilder;
import com.talrivex.magnifier.network.SimpleErrorListener;
import com.talrivex.magnifier.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: the app's start; each row (R.array.home_entries, in this order) opens its screen.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The adapter's positions are the array's indexes, which the switch in onItemClick relies
        // on; reordering the array means reordering the cases.
        ListView listView = (ListView) findViewById(R.id.home_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.home_entries)));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 个人资料 and 充值 need a user.
        if ((position == 2 || position == 3) && !UserInfoManager.getInstance().isLogin()) {
            // Positions 0, 1 and 4 onward need no login and never reach this branch.
            LoginActivity.enter(this);
            return;
        }
        switch (position) {
            case 0:
                SimulationPracticeActivity.enter(this);
                break;
            case 1:
                requestCashCommodities();
                break;
            case 2:
                ProfileActivity.enter(this, true);
                break;
            case 3:
                requestBankCardStatus();
                break;
            case 4:
                startActivity(new Intent(this, InvestmentSchoolActivity.class));
                break;
            case 5:
                FeedbackActivity.enter(this);
                break;
            // Position 6 and any later row open AboutActivity.
            default:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    /**
     * 现货交易: offers the cash commodities of the score hall's products; the chosen one opens as
     * the hall opens a product, on its quote server.
     */
    private void requestCashCommodities() {
        // Reuses the score hall's product-list request and attaches this screen's own listener and
        // a SimpleErrorListener.
        SimulationPracticeActivity.scoreProductListRequest()
                .listener(new com.android.volley.Response.Listener<ListResponse<Product>>() {
                    @Override
                    public void onResponse(ListResponse<Product> response) {
                        // No data ends silently: no dialog and no message.
                        if (!response.hasData()) {
                            return;
                        }
                        // The two lists grow together, so the dialog's which index picks the
                        // matching product; if no product is a cash commodity, the dialog is still
                        // shown with no items.
                        final List<Product> products = new ArrayList<Product>();
                        List<String> names = new ArrayList<String>();
                        for (Product product : response.getData()) {
                            if (product.isCashCommodity()) {
                                products.add(product);
                                names.add(product.getCommodityName());
                            }
                        }
                        new SimpleAlertDialog.Builder(MainActivity.this)
                                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declared final so the Runnable below can still use the
                                        // chosen product after onClick returns.
                                        final Product product = products.get(which);
                                        // Hands over a Runnable that opens
                                        // CommodityHoldingActivity for this product with false as
                                        // its last argument.
                                        SimulationPracticeActivity.requestFuturesQuotationServer(MainActivity.this,
                                                product, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        CommodityHoldingActivity.enter(MainActivity.this, product, false);
                                                    }
                                                });
                                    }
                                }).show();
                    }
                }).errorListener(new SimpleErrorListener()).create()
                .send(getRequestTag());
    }

    /**
     * 充值: a bound card (status 1) opens the channels; any other status binds a card first, and
     * BankCardManagerActivity goes on to the channels (user action 1).
     */
    private void requestBankCardStatus() {
        // The token comes from UserInfoManager; onItemClick only reaches here with a logged-in
        // user.
        new RequestBuilder<Response<CheckBankCard>>()
                .url(ApiConfig.getFullUrl(ApiConfig.ApiURL.CHECK_BANK_CARD))
                .put("token", UserInfoManager.getInstance().getToken())
                .type(new TypeToken<Response<CheckBankCard>>() {
                }.getType())
                .listener(new com.android.volley.Response.Listener<Response<CheckBankCard>>() {
                    @Override
                    public void onResponse(Response<CheckBankCard> response) {
                        // A failed answer only shows the server's message and opens nothing.
                        if (!response.isSuccess()) {
                            ToastUtil.showShortToastMsg(response.getMsg());
                        } else if (response.getData().getStatus() == 1) {
                            // Status 1 skips binding and opens the channel list directly.
                            startActivity(new Intent(MainActivity.this, RechargeActivity.class));
                        } else {
                            // A card to re-bind (status 2) is filled in from these.
                            UserInfoManager.getInstance().setBankName(response.getData().getBankName());
                            UserInfoManager.getInstance().setBankNum(response.getData().getBankNum());
                            // The bank name and number are stored before this call, so they are
                            // already in UserInfoManager when BankCardManagerActivity opens with
                            // action 1 and the raw status.
                            BankCardManagerActivity.enter(MainActivity.this, 1, response.getData().getStatus());
                        }
                    }
                }).errorListener(new SimpleErrorListener()).create()
                .send(getRequestTag());
    }
}
