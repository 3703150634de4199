/*
 * Shows the points-lobby product list with the user's available and frozen points in a header row,
 * and opens a futures product page when an item is tapped. On create, the list is first filled
 * from the cached product list, and a scheduled job is started. On each resume, the activity
 * requests the product list, the position order counts and, when logged in, the user's points. The
 * product list and the order counts come back from separate requests in either order. Each
 * response merges into the shared mProductList through ProductListItem, so counts already received
 * are kept when the products are refreshed. The scheduled handler refreshes quotations for the
 * visible rows only while the activity is resumed.
 */
package com.talrivex.magnifier.activity.simulation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.BaseActivity;
import com.talrivex.magnifier.activity.futures.GoldHoldingActivity;
import com.talrivex.magnifier.activity.trade.ScoreDetailActivity;
import com.talrivex.magnifier.adapter.ProductAdapter;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.controller.UserInfoManager;
import com.talrivex.magnifier.dialog.ProgressDialog;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.PositionOrderCount;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.finance.UserFinances;
import com.talrivex.magnifier.model.newmodel.futures.FuturesQuotaServer;
import com.talrivex.magnifier.model.newmodel.local.ProductListItem;
import com.talrivex.magnifier.netty.NettyClient;
import com.talrivex.magnifier.network.RequestBuilder;
import com.talrivex.magnifier.network.SimpleErrorListener;
import com.talrivex.magnifier.utils.FinancialUtil;
import com.talrivex.magnifier.utils.ListUtil;
import com.talrivex.magnifier.utils.Storage;
import com.talrivex.magnifier.utils.TextUtil;
import com.talrivex.magnifier.utils.ToastUtil;
import com.talrivex.magnifier.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟练习
 */
public class SimulationPracticeActivity extends BaseActivity {

    /**
     * Receives the messages from the job started in onCreate; every message triggers a quotation
     * refresh, but the isResumed check skips it while the activity is paused.
     */
    @SuppressWarnings("deprecation")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isResumed) {
                updateProductQuotations();
            }
        }
    };
    /**
     * Milliseconds, passed to startScheduleJob as both of its time arguments.
     */
    private static final int PERIOD = 5000; // 定时任务执行间隔

    private TitleBar mTitleBar;

    private ListView mListView;
    private ProductAdapter mProductAdapter;
    private TextView mAvailableScore;
    private TextView mFrozenScore;

    /**
     * Set in onPostResume and cleared in onPause.
     */
    private boolean isResumed;

    /**
     * Created empty in initViews and then filled or cleared in place, so the adapter and the merge
     * helpers all work on the same list instance.
     */
    private List<ProductListItem> mProductList;

    /**
     * Null until a counts response arrives, and reset to null when the user is found logged out;
     * it is passed into every product-list merge.
     */
    private List<PositionOrderCount> mFuturesCounts;

    /**
     * A null context is ignored and nothing is started.
     */
    public static void enter(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SimulationPracticeActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulation_practice);
        // initViews must run first, because the cache update below needs mProductList and the list
        // view it creates.
        initViews();
        // 更新产品列表数据显示
        updateViewsFromCache();
        startScheduleJob(mHandler, PERIOD, PERIOD);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Requests are sent again on every resume, so returning to the screen refreshes products,
        // counts and points.
        isResumed = true;
        // 请求积分大厅产品列表
        requestScoreProductList();
        requestFuturesPositionOrderCount();
        // The float_login fragment is hidden when logged in and shown otherwise; when logged out,
        // the header falls back to the cached finances or zeros.
        if (UserInfoManager.getInstance().isLogin()) {
            // 用户已登陆
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.float_login);
            getSupportFragmentManager().beginTransaction().hide(f).commit();
            // 请求用户积分
            requestUserFinanceData();
        } else {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.float_login);
            getSupportFragmentManager().beginTransaction().show(f).commit();
            updateUserFinancesView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * 更新产品行情数据
     */
    private void updateProductQuotations() {
        // The list view holds a header at position 0, so visible position i maps to adapter index
        // i - 1. For example, positions 0 to 3 request items 0, 1 and 2.
        if (mListView != null && mProductAdapter != null) {
            int first = mListView.getFirstVisiblePosition();
            int last = mListView.getLastVisiblePosition();
            for (int i = first; i <= last; i++) {
                if (i != 0) {
                    // 0 -- header
                    ProductListItem item = (ProductListItem) mProductAdapter.getItem(i - 1);
                    if (item.getProduct().getMarketStatus() == 1) {
                        // 仅对市场状态为 1 的产品请求行情
                        mProductAdapter.requestQuotation(i - 1, item, mListView);
                    }
                }
            }
        }
    }

    /**
     * 请求用户积分数据
     */
    private void requestUserFinanceData() {
        // On success, the finances are stored in UserInfoManager before the header is redrawn from
        // there; a failed result only shows the server message.
        new RequestBuilder<com.talrivex.magnifier.model.newmodel.Response<UserFinances>>()
                .url(ApiConfig.getFullUrl("/financy/financy/apiFinancyMain"))
                .put("token", UserInfoManager.getInstance().getToken())
                .type(new TypeToken<com.talrivex.magnifier.model.newmodel.Response<UserFinances>>() {
                }.getType())
                .listener(new Response.Listener<com.talrivex.magnifier.model.newmodel.Response<UserFinances>>() {
                    @Override
                    public void onResponse(com.talrivex.magnifier.model.newmodel.Response<UserFinances> response) {
                        if (response != null) {
                            if (response.isSuccess()) {
                                UserFinances model = response.getData();
                                UserInfoManager.getInstance().setUserFinances(model);
                                updateUserFinancesView();
                            } else {
                                ToastUtil.showShortToastMsg(response.getMsg());
                            }
                        }
                    }
                })
                .errorListener(new SimpleErrorListener())
                .create()
                .send(getRequestTag());
    }

    /**
     * Fills the list from the data written by requestScoreProductList, so rows show before the
     * network answers; it merges whatever counts are currently held.
     */
    private void updateViewsFromCache() {
        List<Product> productList = (List<Product>) Storage.getInstance().readFromCache("product_cache_score",
                new TypeToken<List<Product>>() {}.getType());
        ProductListItem.updateProductList(mProductList, productList, mFuturesCounts, null);
        updateScoreProductListView();
    }

    /**
     * 请求期货大厅产品挂单信息
     */
    private void requestFuturesPositionOrderCount() {
        // When logged out, no request is made; counts already merged into a non-empty list are
        // stripped and the list is redrawn.
        if (!UserInfoManager.getInstance().isLogin()) {
            if (ListUtil.isNotEmpty(mProductList)) {
                mFuturesCounts = null;
                ProductListItem.removePositionCounts(mProductList);
                updateScoreProductListView();
            }
            return;
        }
        new RequestBuilder<ListResponse<PositionOrderCount>>()
                .url(ApiConfig.getFullUrl("/order/posiOrderCount"))
                .put("token", UserInfoManager.getInstance().getToken())
                .put("version", 20150915)
                .type(new TypeToken<ListResponse<PositionOrderCount>>() {
                }.getType())
                .listener(new Response.Listener<ListResponse<PositionOrderCount>>() {
                    @Override
                    public void onResponse(ListResponse<PositionOrderCount> response) {
                        if (response != null) {
                            if (response.isSuccess()) {
                                mFuturesCounts = response.getData();
                                // If the product list has not arrived yet, the counts are only
                                // kept in mFuturesCounts and merged later by the product response.
                                if (ListUtil.isNotEmpty(mProductList)) {
                                    ProductListItem.updateProductList(mProductList, mFuturesCounts);
                                    updateScoreProductListView();
                                }
                            } else {
                                ToastUtil.showShortToastMsg(response.getMsg());
                            }
                        }
                    }
                })
                .errorListener(new SimpleErrorListener())
                .create()
                .send(getRequestTag());
    }

    /**
     * 请求积分大厅可用产品
     */
    public void requestScoreProductList() {
        ProgressDialog.showProgressDialog(this);
        scoreProductListRequest()
                .listener(new Response.Listener<ListResponse<Product>>() {
                    @Override
                    public void onResponse(ListResponse<Product> response) {
                    // The dialog is dismissed before the result is checked, so a failed result
                    // also closes it.
                    ProgressDialog.dismissProgressDialog();
                    if (response.isSuccess()) {
                        if (ListUtil.isNotEmpty(mProductList)) {
                            // Clears the list in place, so the merge below rebuilds it rather than
                            // appending to old rows.
                            mProductList.clear();
                        }
                        List<Product> data;
                        if (response.hasData()) {
                            data = response.getData();
                        } else {
                            // A success with no data still caches and shows an empty list, which
                            // empties rows left from the cache.
                            data = new ArrayList<Product>();
                        }
                        // 缓存产品数据
                        Storage.getInstance().writeToCache("product_cache_score", data);
                        // Merges the latest counts, so counts that arrived before this response
                        // are not lost.
                        ProductListItem.updateProductList(mProductList, data, mFuturesCounts, null);
                        updateScoreProductListView();
                    }
                    }
                })
                .errorListener(new SimpleErrorListener(false) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        // Dismisses the dialog on network errors too, so it cannot stay open when
                        // the request fails.
                        ProgressDialog.dismissProgressDialog();
                    }
                })
                .create()
                .send(getRequestTag());
    }

    /**
     * 积分大厅产品列表的请求（首页的现货交易也用它）
     */
    public static RequestBuilder<ListResponse<Product>> scoreProductListRequest() {
        // Returns the builder without a listener; callers attach their own listener, then call
        // create and send. The lobby value is a fixed parameter, and the token is read at call
        // time.
        return new RequestBuilder<ListResponse<Product>>()
                .url(ApiConfig.getFullUrl("/market/futureCommodity/selectByType"))
                .put("lobby", 2)
                .put("token", UserInfoManager.getInstance().getToken())
                .type(new TypeToken<ListResponse<Product>>() {}.getType());
    }

    /**
     * 更新产品列表数据
     */
    private void updateScoreProductListView() {
        // An empty product list creates no adapter, but an existing one is told that its list emptied.
        if (ListUtil.isNotEmpty(mProductList) || mProductAdapter != null) {
            // An existing adapter is given the list again instead of being replaced.
            if (mProductAdapter != null) {
                mProductAdapter.setProductList(mProductList);
            } else {
                mProductAdapter = new ProductAdapter(mProductList, this, true);
                mListView.setAdapter(mProductAdapter);
            }
        }
    }

    /**
     * The finance text views are looked up before updateUserFinancesView runs, because that method
     * writes to them directly.
     */
    private void initViews() {
        mListView = (ListView) findViewById(android.R.id.list);
        // 可用积分 冻结积分
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_available_score, null);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SimulationPracticeActivity.this, ScoreDetailActivity.class));
            }
        });
        mAvailableScore = (TextView) headerView.findViewById(R.id.tv_available_score);
        mFrozenScore = (TextView) headerView.findViewById(R.id.tv_frozen_score);
        updateUserFinancesView();

        // The header is added before the adapter is set, which is what shifts adapter positions by
        // one.
        mListView.addHeaderView(headerView);
        mProductList = new ArrayList<ProductListItem>();
        mProductAdapter = new ProductAdapter(this, true);
        mListView.setAdapter(mProductAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is resolved through the list view, so the header offset is
                // handled here; the header row yields null and is skipped.
                ProductListItem item = (ProductListItem) parent.getItemAtPosition(position);
                if (item != null) {
                    requestFuturesQuotationServer(item);
                }
            }
        });

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        // The right title button only shows a "coming soon" toast.
        mTitleBar.setOnButtonsClickListener(new TitleBar.OnRightButtonClickListener() {
            @Override
            public void onRightClick(View view) {
                ToastUtil.showLongToastMsg(R.string.features_coming_soon);
            }
        });
    }

    /**
     * 请求期货行情服务器地址
     *
     */
    private void requestFuturesQuotationServer(final ProductListItem productListItem) {
        // The item is declared final so that the callback can open its product page once the
        // server lookup finishes.
        requestFuturesQuotationServer(this, productListItem.getProduct(), new Runnable() {
            @Override
            public void run() {
                startProductActivity(productListItem);
            }
        });
    }

    /**
     * 请求期货行情服务器地址，然后打开产品页面（首页的现货交易也用它）
     *
     */
    public static void requestFuturesQuotationServer(BaseActivity activity, final Product product,
                                                     final Runnable startProductActivity) {
        // The server lookup needs no token; the activity's request tag is used to send it.
        ProgressDialog.showProgressDialog(activity);
        new RequestBuilder<FuturesQuotaServer>()
                .url(ApiConfig.getFullUrl("/futuresquota/getQuotaUrl"))
                .clazz(FuturesQuotaServer.class)
                .listener(new Response.Listener<FuturesQuotaServer>() {
                    @Override
                    public void onResponse(FuturesQuotaServer response) {
                        ProgressDialog.dismissProgressDialog();
                        // The quotation host, port and instrument code are set on the NettyClient
                        // before the product page is started, so the page starts with them already
                        // in place.
                        NettyClient.getInstance().setHostAndPort(response.getIp(), response.getPort());
                        NettyClient.getInstance().setFutureType(product.getInstrumentCode());
                        startProductActivity.run();
                    }
                })
                .errorListener(new SimpleErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        ProgressDialog.dismissProgressDialog();
                        // On error the page still opens, but the NettyClient host and instrument
                        // are not updated.
                        startProductActivity.run();
                    }
                })
                .create()
                .send(activity.getRequestTag());
    }


    /**
     * 打开期货产品页面，现货产品不处理
     *
     */
    private void startProductActivity(ProductListItem productListItem) {
        Product product = productListItem.getProduct();
        PositionOrderCount count = productListItem.getOrderCount();
        // Stays false when the item has no order count, for example when logged out or before the
        // counts arrive.
        boolean hasScoreOrders = false;
        if (count != null) {
            hasScoreOrders = count.hasScoreOrders();
        }
        // Cash-commodity products do nothing here, even though the server lookup has already run
        // for them.
        if (!product.isCashCommodity()) {
            // 期货
            GoldHoldingActivity.enter(this, product, hasScoreOrders);
        }
    }

    private void updateUserFinancesView() {
        // 更新用户积分数据
        UserFinances userFinance = UserInfoManager.getInstance().getUserFinances();
        if (userFinance != null) {
            mAvailableScore.setText(FinancialUtil.formatWithThousandsSeparatorAndAccurate(userFinance.getScore()));
            String frozenScore = TextUtil.getFormatString(this, R.string.frozen_score,
                    FinancialUtil.formatWithThousandsSeparatorAndAccurate(userFinance.getCurCashScore())
            );
            mFrozenScore.setText(frozenScore);
        } else {
            // Without stored finances, both values are shown as "0", with the frozen value still
            // passed through the frozen_score format.
            mAvailableScore.setText("0");
            String frozenScore = TextUtil.getFormatString(this, R.string.frozen_score, "0");
            mFrozenScore.setText(frozenScore);
        }
    }
}
