/*
 * Runs the commodity version of the product trading screen by reusing the gold screen's two-page
 * pager, title bar and dialogs. It swaps in commodity buy and holding fragments and turns off the
 * market, holding-time and beginner-guide hooks. It also requires a non-empty commodity user
 * before account-gated actions proceed. Callbacks from the holding page arrive as doubles and are
 * converted to BigDecimal before reaching the buy page.
 */
package com.talrivex.magnifier.activity.commodity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import cn.bvin.lib.debug.SimpleLogger;

import com.talrivex.magnifier.activity.futures.GoldHoldingActivity;
import com.talrivex.magnifier.controller.UserInfoManager;
import com.talrivex.magnifier.fragment.commodity.CommodityBuyFragment;
import com.talrivex.magnifier.fragment.commodity.CommodityHoldingFragment;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.commodity.CommodityUser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CommodityHoldingActivity extends GoldHoldingActivity implements CommodityHoldingFragment.Callback {
    /**
     * Same key string as the parent's protected constant, so the parent's processIntent reads what
     * enter() writes here.
     */
    public static final String KEY_HAS_HOLDINGS = "hasHoldings";

    /**
     * Puts the extras under the same "product" key the parent reads, but targets this class so the
     * commodity overrides take effect.
     */
    public static void enter(Activity activity, Product product, boolean hasHoldings) {
        Intent intent = new Intent(activity, CommodityHoldingActivity.class);
        intent.putExtra("product", product);
        intent.putExtra(KEY_HAS_HOLDINGS, hasHoldings);
        activity.startActivity(intent);
    }

    /**
     * The parent's onPostResume calls this; as a no-op, this screen never fills MarketTimes
     * through it and never triggers updateMarketInformationViews from it.
     */
    @Override
    protected void requestMarketInformation() {
        // no request
    }

    @Override
    protected void requestHoldingTime() {
        // no request
    }

    /**
     * As a no-op, the beginner-guide overlay from the parent layout is never made visible on this
     * screen.
     */
    @Override
    protected void showNewUserGuide() {
        // no need to show
    }

    @Override
    protected void onEndOfSchedule() {
        // Unlike the parent, there is no counter here, so both fragments are notified on every
        // scheduled tick, not only every 60th.
        CommodityBuyFragment f = (CommodityBuyFragment) getFragment(TAB_BUY);
        if (f != null) {
            f.onEndOfSchedule();
        }
        CommodityHoldingFragment hf = (CommodityHoldingFragment) getFragment(TAB_HOLDING);
        if (hf != null) {
            hf.onEndOfSchedule();
        }
    }


    @Override
    protected List<Fragment> createFragments() {
        // Order matters: index 0 must be the buy fragment and index 1 the holding fragment,
        // matching TAB_BUY and TAB_HOLDING used by every cast in this class.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(CommodityBuyFragment.newInstance(mProduct));
        fragmentList.add(CommodityHoldingFragment.newInstance(mProduct));
        return fragmentList;
    }


    @Override
    public boolean isAvailableAccountActive() {
        // Besides the parent's per-product account check, the commodity user stored for the
        // current user secret must exist and be non-empty.
        return super.isAvailableAccountActive() && isCommodityUserLogin();
    }

    private boolean isCommodityUserLogin() {
        String userSecret = UserInfoManager.getInstance().getUserSecret();
        CommodityUser commodityUser = CommodityUser.getUser(userSecret);
        return commodityUser != null && !commodityUser.isEmpty();
    }


    /**
     * 打开委托单列表页面
     */
    @Override
    protected void openOrderListPage() {
        // Same login-then-account gating as the parent; only the destination differs.
        if (isUserLogin()) {
            if (isAvailableAccountActive()) {
                CommodityOrdersActivity.enter(this, mProduct);
            } else {
                showNoAvailableAccount();
            }
        } else {
            showLoginDialog();
        }
    }

    @Override
    public void onAvailableFundFetched(double availableFund) {
        Log.d("CommodityHoldingActivity", "onAvailableFundFetched: " + availableFund);
        CommodityBuyFragment f = (CommodityBuyFragment) getFragment(TAB_BUY);
        if (f != null) {
            // new BigDecimal(double) keeps the double's exact binary value instead of its shortest
            // decimal text.
            f.updateBalance(new BigDecimal(availableFund));
        }
    }

    /**
     * Overrides the parent's handler, so the commodity buy fragment is the one switched back to
     * its balance view.
     */
    @Override
    public void onPositionsSellOut() {
        SimpleLogger.log_e("CommodityHoldingActivity", "onPositionsSellOut: ");
        CommodityBuyFragment f = (CommodityBuyFragment) getFragment(TAB_BUY);
        if (f != null) {
            f.showBalanceView();
        }
    }

    @Override
    public void onProfitChanged(double profit) {
        SimpleLogger.log_e("CommodityHoldingActivity", "onProfitChanged: " + profit);
        CommodityBuyFragment f = (CommodityBuyFragment) getFragment(TAB_BUY);
        if (f != null) {
            f.showHoldingView();
            f.updateProfitView(new BigDecimal(profit));
        }
    }

    /**
     * 一键平仓
     */
    @Override
    public void closePositionsQuickly() {
        // Cast without a type check; the holding page must be a CommodityHoldingFragment, which
        // createFragments guarantees.
        CommodityHoldingFragment holdingFragment = (CommodityHoldingFragment) getFragment(TAB_HOLDING);
        if (holdingFragment != null) {
            holdingFragment.performLightningClosePosition();
        }
    }

    /**
     * Reached from the parent's "no available account" dialog, so activation is routed to the
     * commodity buy fragment.
     */
    @Override
    public void performActivateAccountButtonClick() {
        CommodityBuyFragment f = (CommodityBuyFragment) getFragment(TAB_BUY);
        if (f != null) {
            f.performActivateAccountButtonClick();
        }
    }
}
