/*
 * Runs the buy screen inside a GoldHoldingActivity host. It reads its product from the "product"
 * argument, binds the views, and once the activity exists fills the market row, the account header
 * and the quote. Each click first checks login and then an active account through the host; only
 * then does it close positions, switch tabs or place an order. Requests go through RequestBuilder
 * with the host's request tag. The progress dialog shown for an order or an activation closes when
 * the last request of that flow answers or fails. The update and show methods return early until
 * the views are bound.
 */
package com.talrivex.magnifier.fragment.features;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.futures.GoldHoldingActivity;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.controller.UserInfoManager;
import com.talrivex.magnifier.dialog.ProgressDialog;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.account.AccountInfoListModel;
import com.talrivex.magnifier.model.newmodel.commodity.CommodityUser;
import com.talrivex.magnifier.model.newmodel.finance.UserFinances;
import com.talrivex.magnifier.netty.NettyClient;
import com.talrivex.magnifier.network.RequestBuilder;
import com.talrivex.magnifier.network.SimpleErrorListener;
import com.talrivex.magnifier.utils.DateUtil;
import com.talrivex.magnifier.utils.FinancialUtil;
import com.talrivex.magnifier.utils.MarketTimes;
import com.talrivex.magnifier.utils.ToastUtil;

import java.math.BigDecimal;

/**
 * 买入页: market state and end time, the latest quote, the account header, and either the available fund
 * (no positions) or the positions' profit with the quick close and holding buttons.
 */
public class GoldBuyFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreate from the arguments. Subclasses read it, and the requests use its instrument
     * code and lobby type.
     */
    protected Product mProduct;

    private TextView mMarketStatus;
    private TextView mEndTime;
    private TextView mLatestPrice;
    private TextView mAccountHeader;
    private Button mAccountButton;
    private TextView mBalance;
    private View mHoldingView;
    private TextView mProfit;
    /**
     * Its text is sent exactly as typed as the order count.
     */
    private EditText mBuyCount;

    public static GoldBuyFragment newInstance(Product product) {
        return withProduct(new GoldBuyFragment(), product);
    }

    /**
     * The trading screen's fragments take their product as the argument "product".
     */
    public static <T extends Fragment> T withProduct(T fragment, Product product) {
        Bundle args = new Bundle();
        // Product is Serializable, as putSerializable requires, and onCreate reads it back under
        // the same key. Arguments are restored when the system recreates the fragment.
        args.putSerializable("product", product);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The network-error toast, closing the progress dialog too.
     */
    static SimpleErrorListener dismissingErrorListener() {
        return new SimpleErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // super keeps the shared error handling; the dialog is closed afterwards so the
                // screen is not left blocked.
                super.onErrorResponse(volleyError);
                ProgressDialog.dismissProgressDialog();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was created without arguments. withProduct sets the arguments for
        // every factory shown here.
        mProduct = (Product) getArguments().getSerializable("product");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gold_buy, container, false);
        mMarketStatus = (TextView) view.findViewById(R.id.tv_market_status);
        mEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        mLatestPrice = (TextView) view.findViewById(R.id.tv_latest_price);
        mAccountHeader = (TextView) view.findViewById(R.id.tv_account_header);
        mAccountButton = (Button) view.findViewById(R.id.btn_account);
        mBalance = (TextView) view.findViewById(R.id.tv_balance);
        mHoldingView = view.findViewById(R.id.ly_holding);
        mProfit = (TextView) view.findViewById(R.id.tv_profit);
        mBuyCount = (EditText) view.findViewById(R.id.et_buy_count);
        // All five buttons route to onClick, which tells them apart by id. The account button has
        // no branch of its own because updateAccountHeader makes it visible only when the login or
        // account check fails, and onClick handles those states first.
        mAccountButton.setOnClickListener(this);
        view.findViewById(R.id.btn_close_quickly).setOnClickListener(this);
        view.findViewById(R.id.btn_view_holding).setOnClickListener(this);
        view.findViewById(R.id.btn_buy_up).setOnClickListener(this);
        view.findViewById(R.id.btn_buy_down).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These calls need the host activity, which exists by now. updateAccountHeader casts
        // getActivity, and onEndOfSchedule fills the quote at once.
        updateMarketInformationView();
        updateAccountHeader();
        onEndOfSchedule();
    }

    private GoldHoldingActivity getHoldingActivity() {
        // Throws ClassCastException if the host is any other activity.
        return (GoldHoldingActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        GoldHoldingActivity activity = getHoldingActivity();
        // Login is checked before the account, so a logged-out user gets the login prompt whatever
        // accounts are stored. Only when both checks pass does the button id pick the action.
        if (!activity.isUserLogin()) {
            activity.showLoginDialog();
        } else if (!activity.isAvailableAccountActive()) {
            activity.showNoAvailableAccount();
        } else if (v.getId() == R.id.btn_close_quickly) {
            activity.closePositionsQuickly();
        } else if (v.getId() == R.id.btn_view_holding) {
            activity.switchToFragment(GoldHoldingActivity.TAB_HOLDING);
        } else if (v.getId() == R.id.btn_buy_up || v.getId() == R.id.btn_buy_down) {
            // The pressed button's label is sent as the direction, so changing the label text
            // changes the request.
            buy(((Button) v).getText().toString());
        }
    }

    /**
     * 下单: the field's count in the direction (买涨 / 买跌); the holding tab then shows the new position.
     */
    private void buy(String direction) {
        // Shown before sending; the response listener or dismissingErrorListener closes it.
        ProgressDialog.showProgressDialog(getActivity());
        new RequestBuilder<com.talrivex.magnifier.model.newmodel.Response<Object>>()
                .url(ApiConfig.getFullUrl("/order/position/buy"))
                .put("token", UserInfoManager.getInstance().getToken())
                .put("futuresType", mProduct.getInstrumentCode())
                .put("type", mProduct.getLoddyType())
                .put("direction", direction)
                .put("count", mBuyCount.getText().toString())
                .type(new TypeToken<com.talrivex.magnifier.model.newmodel.Response<Object>>() {
                }.getType())
                .listener(new Response.Listener<com.talrivex.magnifier.model.newmodel.Response<Object>>() {
                    @Override
                    public void onResponse(com.talrivex.magnifier.model.newmodel.Response<Object> response) {
                        ProgressDialog.dismissProgressDialog();
                        // On success the host refreshes its positions. On failure the server's
                        // message is shown and nothing else changes.
                        if (response.isSuccess()) {
                            getHoldingActivity().refreshPositionsPostBuyQuickly();
                        } else {
                            ToastUtil.showShortToastMsg(response.getMsg());
                        }
                    }
                })
                .errorListener(dismissingErrorListener())
                .create()
                .send(getHoldingActivity().getRequestTag());
    }

    /**
     * Every second: shows the quote server's latest quote.
     */
    public void onEndOfSchedule() {
        // Does nothing until onCreateView has bound the views.
        if (mLatestPrice == null) {
            return;
        }
        String quote = NettyClient.getInstance().getQuote();
        // A null quote from NettyClient shows as two dashes.
        mLatestPrice.setText(getString(R.string.latest_price, quote != null ? quote : "--"));
    }

    /**
     * Logged out or without an active account: says so, with the button that asks for it; otherwise the
     * user's score, fetched anew.
     */
    public void updateAccountHeader() {
        // Before the view exists there is no header to fill.
        if (mAccountHeader == null) {
            return;
        }
        GoldHoldingActivity activity = getHoldingActivity();
        if (!activity.isUserLogin()) {
            mAccountHeader.setText(R.string.account_not_login);
            mAccountButton.setText(R.string.login);
            mAccountButton.setVisibility(View.VISIBLE);
        } else if (!activity.isAvailableAccountActive()) {
            // Lobby type 1 gets the firm offer text, and any other type gets the score text.
            mAccountHeader.setText(mProduct.getLoddyType() == 1 ? R.string.firm_offer_account_inactive
                    : R.string.score_account_inactive);
            mAccountButton.setText(R.string.active);
            mAccountButton.setVisibility(View.VISIBLE);
        } else {
            mAccountButton.setVisibility(View.GONE);
            // The stored score is shown first, and requestUserFinances replaces it when the server
            // answers, so the header is filled before the network replies.
            showScore();
            requestUserFinances();
        }
    }

    private void showScore() {
        UserFinances finances = UserInfoManager.getInstance().getUserFinances();
        // No stored finances shows 0; otherwise the score is formatted with thousands separators.
        String score = finances == null ? "0" : FinancialUtil.formatWithThousandsSeparatorAndAccurate(finances.getScore());
        mAccountHeader.setText(getString(R.string.account_score, score));
    }

    /**
     * Runs without the progress dialog, in the background of the header.
     */
    private void requestUserFinances() {
        new RequestBuilder<com.talrivex.magnifier.model.newmodel.Response<UserFinances>>()
                .url(ApiConfig.getFullUrl("/financy/financy/apiFinancyMain"))
                .put("token", UserInfoManager.getInstance().getToken())
                .type(new TypeToken<com.talrivex.magnifier.model.newmodel.Response<UserFinances>>() {
                }.getType())
                .listener(new Response.Listener<com.talrivex.magnifier.model.newmodel.Response<UserFinances>>() {
                    @Override
                    public void onResponse(com.talrivex.magnifier.model.newmodel.Response<UserFinances> response) {
                        // Only a successful answer with data is stored; otherwise the older stored
                        // score stays on screen.
                        if (response.isSuccess() && response.hasData()) {
                            UserInfoManager.getInstance().setUserFinances(response.getData());
                            showScore();
                        }
                    }
                })
                .errorListener(new SimpleErrorListener(false))
                .create()
                .send(getHoldingActivity().getRequestTag());
    }

    public void updateMarketInformationView() {
        // Uses the shared market schedule. CommodityBuyFragment overrides this method with the
        // product's own status and no end time.
        MarketTimes times = MarketTimes.getInstance();
        showMarketInformation(times.isOpen(), times.getEndTime());
    }

    /**
     * The market state, and the end time when it is known (above 0).
     */
    protected void showMarketInformation(boolean open, long endTime) {
        if (mMarketStatus == null) {
            return;
        }
        mMarketStatus.setText(open ? R.string.market_open : R.string.market_closed);
        // An end time of 0 or below clears the row, which is what CommodityBuyFragment's 0 does.
        if (endTime > 0) {
            mEndTime.setText(getString(R.string.hold_end_time, DateUtil.getTimeYYmm(endTime)));
        } else {
            mEndTime.setText("");
        }
    }

    public void updateBalance(BigDecimal balance) {
        if (mBalance != null) {
            // The amount is formatted from its double value; a null balance throws here.
            mBalance.setText(getString(R.string.available_fund,
                    FinancialUtil.formatWithThousandsSeparatorAndAccurate(balance.doubleValue())));
        }
    }

    public void showBalanceView() {
        if (mBalance != null) {
            // Balance and holding views replace each other: each method shows one and hides the
            // other. Checking one field is enough because onCreateView binds both together.
            mBalance.setVisibility(View.VISIBLE);
            mHoldingView.setVisibility(View.GONE);
        }
    }

    public void showHoldingView() {
        if (mHoldingView != null) {
            mHoldingView.setVisibility(View.VISIBLE);
            mBalance.setVisibility(View.GONE);
        }
    }

    public void updateProfitView(BigDecimal profit) {
        if (mProfit != null) {
            // Formatted from the double value, in the same way as the balance.
            mProfit.setText(getString(R.string.holding_profit,
                    FinancialUtil.formatWithThousandsSeparatorAndAccurate(profit.doubleValue())));
        }
    }

    /**
     * Activates the account of the product's lobby type, then reloads the user's accounts.
     */
    public void performActivateAccountButtonClick() {
        // On success the dialog stays up through both requests, and requestAccounts closes it. On
        // failure it closes here or in dismissingErrorListener.
        ProgressDialog.showProgressDialog(getActivity());
        new RequestBuilder<com.talrivex.magnifier.model.newmodel.Response<CommodityUser>>()
                .url(ApiConfig.getFullUrl("/user/account/activate"))
                .put("token", UserInfoManager.getInstance().getToken())
                .put("type", mProduct.getLoddyType())
                .type(new TypeToken<com.talrivex.magnifier.model.newmodel.Response<CommodityUser>>() {
                }.getType())
                .listener(new Response.Listener<com.talrivex.magnifier.model.newmodel.Response<CommodityUser>>() {
                    @Override
                    public void onResponse(com.talrivex.magnifier.model.newmodel.Response<CommodityUser> response) {
                        if (response.isSuccess()) {
                            // Lets a subclass keep the returned user before the accounts are
                            // reloaded.
                            onAccountActivated(response.getData());
                            // Reloads the accounts so the stored list that hasAvailableAccount
                            // reads includes the newly activated account.
                            requestAccounts();
                        } else {
                            ProgressDialog.dismissProgressDialog();
                            ToastUtil.showShortToastMsg(response.getMsg());
                        }
                    }
                })
                .errorListener(dismissingErrorListener())
                .create()
                .send(getHoldingActivity().getRequestTag());
    }

    /**
     * The activation's answer: the commodity user, which CommodityBuyFragment keeps.
     */
    protected void onAccountActivated(CommodityUser user) {
    }

    /**
     * Replaces the stored account list, confirms the activation with a toast and runs
     * updateAccountHeader again against the new list.
     */
    private void requestAccounts() {
        new RequestBuilder<ListResponse<AccountInfoListModel>>()
                .url(ApiConfig.getFullUrl("/user/account/getAccountsInfo"))
                .put("token", UserInfoManager.getInstance().getToken())
                .type(new TypeToken<ListResponse<AccountInfoListModel>>() {
                }.getType())
                .listener(new Response.Listener<ListResponse<AccountInfoListModel>>() {
                    @Override
                    public void onResponse(ListResponse<AccountInfoListModel> response) {
                        // Closes the dialog that has stayed open since
                        // performActivateAccountButtonClick, whatever the answer.
                        ProgressDialog.dismissProgressDialog();
                        // An unsuccessful or empty answer keeps the old stored list and header and
                        // shows no toast, although the activation itself already succeeded.
                        if (response.isSuccess() && response.hasData()) {
                            UserInfoManager.getInstance().addAccountInfoList(response.getData());
                            ToastUtil.showShortToastMsg(R.string.account_activated);
                            updateAccountHeader();
                        }
                    }
                })
                .errorListener(dismissingErrorListener())
                .create()
                .send(getHoldingActivity().getRequestTag());
    }
}
