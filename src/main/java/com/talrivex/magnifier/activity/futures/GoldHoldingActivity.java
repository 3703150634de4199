/*
 * Hosts a product's trading screen as two non-swipeable pages, buy and holding, and relays events
 * between them. The holding page reports profit, funds and sell-out, which this class turns into
 * buy-page updates. On each resume it loads market status and hold end time into the shared
 * MarketTimes singleton, loads account info into UserInfoManager and starts the Netty client;
 * onPause stops the client again. A Handler carries scheduled ticks and account-header refreshes
 * back to the fragments. Subclasses replace the fragments and the protected hooks.
 */
package com.talrivex.magnifier.activity.futures;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.bvin.lib.debug.SimpleLogger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.AppPrefs;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.BaseActivity;
import com.talrivex.magnifier.activity.account.LoginActivity;
import com.talrivex.magnifier.adapter.MainFragmentPagerAdapter;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.controller.UserInfoManager;
import com.talrivex.magnifier.dialog.ProgressDialog;
import com.talrivex.magnifier.dialog.SimpleAlertDialog;
import com.talrivex.magnifier.fragment.features.GoldBuyFragment;
import com.talrivex.magnifier.fragment.features.GoldHoldingFragment;
import com.talrivex.magnifier.model.newmodel.EndTime;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.MarketInfo;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.account.AccountInfoListModel;
import com.talrivex.magnifier.netty.NettyClient;
import com.talrivex.magnifier.network.RequestBuilder;
import com.talrivex.magnifier.network.SimpleErrorListener;
import com.talrivex.magnifier.utils.MarketTimes;
import com.talrivex.magnifier.view.ScrollableViewPager;
import com.talrivex.magnifier.widget.TitleBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GoldHoldingActivity extends BaseActivity implements GoldHoldingFragment.Callback {
    public static final int TAB_BUY = 0;
    public static final int TAB_HOLDING = 1;
    protected static final String KEY_HAS_HOLDINGS = "hasHoldings";
    /**
     * Created lazily by initHandler, handed to the schedule job in onCreate, and set to null in
     * onDestroy.
     */
    private Handler mHandler;
    /**
     * Read from the intent; when true the beginner guide is not shown.
     */
    private boolean mHasHoldings;
    /**
     * Counts onEndOfSchedule calls so the holding page is refreshed on every 60th one.
     */
    private int mCounter = 0;
    private void initHandler() {
        if (mHandler == null) {
            // What 0 is a schedule tick, dispatched to the overridable onEndOfSchedule. What 1 is
            // sent after account info loads and refreshes the buy page's account header.
            mHandler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            onEndOfSchedule();
                            break;
                        case 1:
                            GoldBuyFragment f = (GoldBuyFragment) getFragment(TAB_BUY);
                            if (f != null) {
                                f.updateAccountHeader();
                            }
                            break;
                    }
                }
            };
        }
    }
    public static void enter(Activity activity, Product product, boolean hasHoldings) {
        Intent intent = new Intent(activity, GoldHoldingActivity.class);
        intent.putExtra("product", product);
        intent.putExtra(KEY_HAS_HOLDINGS, hasHoldings);
        activity.startActivity(intent);
    }

    private TitleBar mTitleBar;
    private ScrollableViewPager mViewPager;

    protected RelativeLayout mGuideBuyLayout;

    protected MainFragmentPagerAdapter mPagerAdapter;
    protected Product mProduct;

    /**
     * processIntent may call finish(); the early return then skips view, handler and schedule
     * setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_holding);
        processIntent(getIntent());
        if (mProduct == null) {
            return;
        }
        initViews();
        initHandler();
        // The schedule job receives the handler created just above, so initHandler must come
        // first.
        startScheduleJob(mHandler, 1000, 1000);
    }

    //进来请求所有接口
    @Override
    protected void onPostResume() {
        // The requests run on every resume, not only on first creation, so market, hold-time and
        // account data are reloaded each time the screen comes back.
        super.onPostResume();
        SimpleLogger.log_e("GoldHoldingActivity", "onPostResume-------");
        showNewUserGuide();
        requestMarketInformation();
        registerNetworkReceiver();
        requestHoldingTime();
        if (UserInfoManager.getInstance().getToken() != null) {
            addAccountInfo(UserInfoManager.getInstance().getToken());
        }
        // Started here and stopped in onPause; the network receiver is registered and unregistered
        // as the same pair, so the two methods must stay balanced.
        NettyClient.getInstance().start();
    }

    /**
     * Sends the instrument code as futuresType. On success it stores the returned timestamp as the
     * MarketTimes end time and redraws both pages.
     */
    protected void requestHoldingTime() {
        new RequestBuilder<com.talrivex.magnifier.model.newmodel.Response<EndTime>>()
                .url(ApiConfig.getFullUrl("/market/market/getHoldTimeLast"))
                .put("futuresType", mProduct.getInstrumentCode())
                .type(new TypeToken<com.talrivex.magnifier.model.newmodel.Response<EndTime>>() {
                }.getType())
                .listener(new Response.Listener<com.talrivex.magnifier.model.newmodel.Response<EndTime>>() {
                    @Override
                    public void onResponse(com.talrivex.magnifier.model.newmodel.Response<EndTime> response) {
                        if (response.isSuccess()) {
                            MarketTimes.getInstance().setEndTime(response.getData().getTimestamp());
                            updateMarketInformationViews();
                        }
                    }
                })
                .errorListener(new SimpleErrorListener(false))
                .create()
                .send(getRequestTag());
    }

    public boolean isUserLogin() {
        return UserInfoManager.getInstance().isLogin();
    }

    /**
     * Checked per product through UserInfoManager, whose account list is filled by addAccountInfo.
     */
    public boolean isAvailableAccountActive() {
        return UserInfoManager.getInstance().hasAvailableAccount(mProduct);
    }

    private void processIntent(Intent intent) {
        if (intent != null) {
            mProduct = (Product) intent.getSerializableExtra("product");
            // Without a product the screen closes: onCreate returns after this, setting nothing up.
            if (mProduct == null) {
                finish();
            }
            mHasHoldings = intent.getBooleanExtra(KEY_HAS_HOLDINGS, false);
        }
    }

    /**
     * Mirrors onPostResume: the Netty client is stopped and the network receiver unregistered
     * whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        NettyClient.getInstance().stop();
        unregisterNetworkReceiver();
    }

    /**
     * 获取开闭市等市场数据信息
     */
    protected void requestMarketInformation() {
        // The product's market id selects which market's status is fetched.
        Integer marketId = mProduct.getMarketId();
        new RequestBuilder<ListResponse<MarketInfo>>()
                .url(ApiConfig.getFullUrl("/market/market/marketStatus"))
                .put("marketId", marketId)
                .type(new TypeToken<ListResponse<MarketInfo>>() {
                }.getType())
                .listener(new Response.Listener<ListResponse<MarketInfo>>() {
                    @Override
                    public void onResponse(ListResponse<MarketInfo> response) {
                        if (response.isSuccess()) {
                            // MarketTimes is a singleton, so the data stored here for this product
                            // is seen by both fragments and is cleared again in onDestroy.
                            MarketTimes.getInstance().init(response.getData(), mProduct);
                            updateMarketInformationViews();
                        }
                    }
                })
                .errorListener(new SimpleErrorListener(false))
                .create()
                .send(getRequestTag());
    }

    /**
     * mPagerAdapter is assigned in initViews, so this may only be called after that; a null result
     * means the page's fragment is not available.
     */
    protected Fragment getFragment(int position) {
        return mPagerAdapter.getFragment(position);
    }

    /**
     * handle message: market information update
     * sub-classes can override this method
     */
    protected void onEndOfSchedule() {
        // Example: on calls 1 to 59 only the buy page is notified; on call 60 the holding page is
        // notified too and the counter returns to 0, so the cycle repeats.
        mCounter++;
        GoldBuyFragment f = (GoldBuyFragment) getFragment(TAB_BUY);
        if (f != null) {
            f.onEndOfSchedule();
        }
        if (mCounter % 60 == 0) {
            GoldHoldingFragment hf = (GoldHoldingFragment) getFragment(TAB_HOLDING);
            if (hf != null) {
                hf.onEndOfSchedule();
            }
            mCounter = 0;
        }
    }

    /**
     * update market information related<br/>
     * sub-class can override this method
     */
    protected void updateMarketInformationViews() {
        // Called after either market request succeeds, so both pages redraw from the freshly
        // stored MarketTimes data.
        GoldBuyFragment f = (GoldBuyFragment) getFragment(TAB_BUY);
        if (f != null) {
            f.updateMarketInformationView();
        }
        GoldHoldingFragment hf = (GoldHoldingFragment) getFragment(TAB_HOLDING);
        if (hf != null) {
            hf.updateMarketInformationView();
        }
    }

    protected void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        // Title is the commodity name and instrument ID separated by a space; switchToFragment
        // restores this same text when returning to the buy tab.
        mTitleBar.setTitle(mProduct.getCommodityName() + " " + mProduct.getInstrumentID());
        mTitleBar.setOnButtonsClickListener(new TitleBar.OnRightButtonClickListener() {
            @Override
            public void onRightClick(View view) {
                openOrderListPage();
            }
        });
        mTitleBar.setOnBackPressedListener(new TitleBar.OnBackPressedListener() {
            @Override
            public void onBackPressed(View view) {
                GoldHoldingActivity.this.onBackPressed();
            }
        });

        mViewPager = (ScrollableViewPager) findViewById(R.id.gold_viewpager);

        // init adapter
        mPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), createFragments());
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 2 keeps both pages' fragments attached, so getFragment can reach the page
        // that is not on screen.
        mViewPager.setOffscreenPageLimit(2);
        // Swiping is disabled, so pages change only through switchToFragment.
        mViewPager.setScrollable(false);
        mGuideBuyLayout = (RelativeLayout) findViewById(R.id.ly_beginners_guide_buy);
        mGuideBuyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBeginnerGuide();
            }
        });
    }

    /**
     * Hides the overlay and records it as shown for this user and for the concrete class name, so
     * each subclass screen tracks its guide separately.
     */
    private void closeBeginnerGuide() {
        mGuideBuyLayout.setVisibility(View.GONE);
        mGuideBuyLayout.setClickable(false);
        String userSecret = UserInfoManager.getInstance().getUserSecret();
        AppPrefs.getInstance().setHasShowedBeginnersGuide(userSecret, getClass().getName(), true);
    }

    /**
     * Index order defines TAB_BUY (0) and TAB_HOLDING (1); subclasses overriding this must keep
     * the same order.
     */
    protected List<Fragment> createFragments() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(GoldBuyFragment.newInstance(mProduct));
        fragmentList.add(GoldHoldingFragment.newInstance(mProduct));
        return fragmentList;
    }

    /**
     * Positive button dismisses the dialog and calls doLogin; negative only dismisses, and the
     * dialog can be cancelled.
     */
    public void showLoginDialog() {
        new SimpleAlertDialog.Builder(this)
                .setMessage(R.string.not_login_tip)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        doLogin();
                    }
                })
                .setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * 展示没有有效开户的对话框
     */
    public void showNoAvailableAccount() {
        int resString;
        // A lobby type of 1 selects the firm-offer activation message; any other value selects the
        // score-account message.
        if (mProduct.getLoddyType() == 1) {
            resString = R.string.please_active_firm_offer_account;
        } else {
            resString = R.string.please_active_score_account;
        }
        // Not cancelable, so the user must choose activate or negative; activate goes through
        // performActivateAccountButtonClick, which subclasses reroute.
        new SimpleAlertDialog.Builder(this)
                .setMessage(resString)
                .setPositiveButton(R.string.active, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        performActivateAccountButtonClick();
                    }
                })
                .setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * 激活开户按钮点击
     */
    public void performActivateAccountButtonClick() {
        GoldBuyFragment f = (GoldBuyFragment) getFragment(TAB_BUY);
        if (f != null) {
            f.performActivateAccountButtonClick();
        }
    }

    protected void doLogin() {
        LoginActivity.enter(this);
    }

    /**
     * 切换到某个fragment
     *
     * @param position
     */
    public void switchToFragment(int position) {
        // Guarded because mViewPager is only set in initViews; the holding tab shows the
        // positions-detail title, any other position shows the product title.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
            if (position == TAB_HOLDING)
                mTitleBar.setTitle(R.string.positions_detail);
            else
                mTitleBar.setTitle(mProduct.getCommodityName() + " " + mProduct.getInstrumentID());
        }
    }

    /**
     * 一键平仓
     */
    public void closePositionsQuickly() {
        // The instanceof check skips the call when the holding page is absent or is not a
        // GoldHoldingFragment.
        Fragment holdingFragment = getFragment(TAB_HOLDING);
        if (holdingFragment != null && holdingFragment instanceof GoldHoldingFragment) {
            ((GoldHoldingFragment) holdingFragment).lightCloseOut();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result whose action is "PAY_GIVE_UP" is acted on: it is passed back to
        // this screen's caller with the same data and the screen closes. RESULT_OK does nothing.
        if (requestCode == 1652) {
            if (resultCode == Activity.RESULT_OK) {

            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null && !TextUtils.isEmpty(data.getAction())) {
                    if (data.getAction().equals("PAY_GIVE_UP")) {
                        setResult(RESULT_CANCELED, data);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Login is checked before the account, so a logged-out user sees the login dialog even without
     * an account.
     */
    protected void openOrderListPage() {
        if (isUserLogin()) {
            if (isAvailableAccountActive()) {
                OrderListActivity.enter(this, mProduct);
            } else {
                showNoAvailableAccount();
            }
        } else {
            showLoginDialog();
        }
    }
    /**
     * 加载用户的账户信息
     */
    private void addAccountInfo(final String token) {
        SimpleLogger.log_e("GoldHoldingActivity", "addAccountInfo-------");
        // The token is posted as a parameter; only a successful response with data updates the
        // stored account list.
        new RequestBuilder<ListResponse<AccountInfoListModel>>()
                .url(ApiConfig.getFullUrl("/user/account/getAccountsInfo"))
                .put("token", token)
                .type(new TypeToken<ListResponse<AccountInfoListModel>>() {
                }.getType())
                .listener(new Response.Listener<ListResponse<AccountInfoListModel>>() {
                    @Override
                    public void onResponse(ListResponse<AccountInfoListModel> response) {
                        if (response.isSuccess() && response.hasData()) {
                            List<AccountInfoListModel> accountList = response.getData();
                            UserInfoManager.getInstance().addAccountInfoList(accountList);
                            //更新购买页的账户信息
                            initHandler();
                            // The header refresh goes through the handler as message 1;
                            // initHandler just above recreates the handler if it is null.
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(1);
                            }
                            SimpleLogger.log_e("GoldHoldingActivity", "addAccountInfo-------Success");
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors only dismiss the shared progress dialog; the account list keeps
                        // its previous contents.
                        ProgressDialog.dismissProgressDialog();
                    }
                })
                .create()
                .send(getRequestTag());
    }

    /**
     * 展示新手指导(子类若不显示可复写此方法)
     */
    protected void showNewUserGuide() {
        // Shown only for a logged-in user without holdings, and only while the preference for this
        // user secret and concrete class is still unset.
        if (isUserLogin() && !mHasHoldings) {
            String userSecret = UserInfoManager.getInstance().getUserSecret();
            if (!AppPrefs.getInstance().hasShowedBeginnersGuide(userSecret, getClass().getName())) {
                mGuideBuyLayout.setVisibility(View.VISIBLE);
                mGuideBuyLayout.setClickable(true);
            }
        }
    }

    @Override
    public void onAvailableFundFetched(BigDecimal availableFund) {
        Log.d("GoldHoldingActivity", "onAvailableFundFetched: " + availableFund.doubleValue());
        // The holding page reports funds here and the value is forwarded to the buy page's
        // balance.
        GoldBuyFragment f = (GoldBuyFragment) getFragment(TAB_BUY);
        if (f != null) {
            f.updateBalance(availableFund);
        }
    }

    @Override
    public void onPositionsSellOut() {
        Log.d("GoldHoldingActivity", "onPositionsSellOut: ");
        // When the holding page has no positions left, the buy page switches back from its holding
        // view to its balance view.
        GoldBuyFragment f = (GoldBuyFragment) getFragment(TAB_BUY);
        if (f != null) {
            f.showBalanceView();
        }
    }

    @Override
    public void onProfitChanged(BigDecimal profit) {
        Log.d("GoldHoldingActivity", "onProfitChanged: " + profit.doubleValue());
        // Switching to the holding view before setting profit makes the buy page show the holding
        // state whenever a profit arrives.
        GoldBuyFragment f = (GoldBuyFragment) getFragment(TAB_BUY);
        if (f != null) {
            f.showHoldingView();
            f.updateProfitView(profit);
        }
    }

    /**
     * update positions post buy
     */
    public void refreshPositionsPostBuyQuickly() {
        // Lets the buy side ask the holding page to reload positions after a purchase; nothing
        // happens if that page is not available.
        GoldHoldingFragment holdingFragment = (GoldHoldingFragment) getFragment(TAB_HOLDING);
        if (holdingFragment != null) {
            holdingFragment.refreshPositionsPostBuyQuickly();
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the holding tab returns to the buy tab instead of closing; only the buy tab
        // lets the normal back action run.
        if (mViewPager.getCurrentItem() == TAB_BUY) {
            super.onBackPressed();
        } else if (mViewPager.getCurrentItem() == TAB_HOLDING) {
            switchToFragment(TAB_BUY);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the MarketTimes singleton keeps this product's market times from reaching the
        // next screen that uses it.
        mHandler = null;
        //清除MarketTimes的数据
        MarketTimes.getInstance().clear();
    }


}
