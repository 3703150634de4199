package com.talrivex.magnifier.activity;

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
import com.talrivex.magnifier.activity.simulation.SimulationPracticeActivity;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.controller.UserInfoManager;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.model.newmodel.account.CheckBankCard;
import com.talrivex.magnifier.network.RequestBuilder;
import com.talrivex.magnifier.network.SimpleErrorListener;
import com.talrivex.magnifier.utils.ToastUtil;

/**
 * 首页: the app's start; each row (R.array.home_entries, in this order) opens its screen.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ListView listView = (ListView) findViewById(R.id.home_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.home_entries)));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 个人资料 and 充值 need a user.
        if ((position == 1 || position == 2) && !UserInfoManager.getInstance().isLogin()) {
            LoginActivity.enter(this);
            return;
        }
        switch (position) {
            case 0:
                SimulationPracticeActivity.enter(this);
                break;
            case 1:
                ProfileActivity.enter(this, true);
                break;
            case 2:
                requestBankCardStatus();
                break;
            case 3:
                startActivity(new Intent(this, InvestmentSchoolActivity.class));
                break;
            case 4:
                FeedbackActivity.enter(this);
                break;
            default:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    /**
     * 充值: a bound card (status 1) opens the channels; any other status binds a card first, and
     * BankCardManagerActivity goes on to the channels (user action 1).
     */
    private void requestBankCardStatus() {
        new RequestBuilder<Response<CheckBankCard>>()
                .url(ApiConfig.getFullUrl(ApiConfig.ApiURL.CHECK_BANK_CARD))
                .put("token", UserInfoManager.getInstance().getToken())
                .type(new TypeToken<Response<CheckBankCard>>() {
                }.getType())
                .listener(new com.android.volley.Response.Listener<Response<CheckBankCard>>() {
                    @Override
                    public void onResponse(Response<CheckBankCard> response) {
                        if (!response.isSuccess()) {
                            ToastUtil.showShortToastMsg(response.getMsg());
                        } else if (response.getData().getStatus() == 1) {
                            startActivity(new Intent(MainActivity.this, RechargeActivity.class));
                        } else {
                            // A card to re-bind (status 2) is filled in from these.
                            UserInfoManager.getInstance().setBankName(response.getData().getBankName());
                            UserInfoManager.getInstance().setBankNum(response.getData().getBankNum());
                            BankCardManagerActivity.enter(MainActivity.this, 1, response.getData().getStatus());
                        }
                    }
                }).errorListener(new SimpleErrorListener()).create()
                .send(getRequestTag());
    }
}
