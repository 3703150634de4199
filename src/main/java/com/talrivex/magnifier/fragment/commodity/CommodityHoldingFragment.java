/*
 * Reuses the gold holding page and passes its fund and profit updates to the hosting activity as
 * doubles through Callback. The activity must implement Callback, otherwise the casts throw
 * ClassCastException.
 */
package com.talrivex.magnifier.fragment.commodity;

import com.talrivex.magnifier.fragment.features.GoldBuyFragment;
import com.talrivex.magnifier.fragment.features.GoldHoldingFragment;
import com.talrivex.magnifier.model.newmodel.Product;

import java.math.BigDecimal;

/**
 * 现货持仓页: the gold holding page, telling its activity through the double-typed Callback.
 */
public class CommodityHoldingFragment extends GoldHoldingFragment {

    public interface Callback {
        void onAvailableFundFetched(double availableFund);

        void onPositionsSellOut();

        void onProfitChanged(double profit);
    }

    public static CommodityHoldingFragment newInstance(Product product) {
        // Built through GoldBuyFragment.withProduct, so the product arrives under the argument
        // "product", as it does for the buy page.
        return GoldBuyFragment.withProduct(new CommodityHoldingFragment(), product);
    }

    @Override
    protected void onAvailableFundFetched(BigDecimal availableFund) {
        ((Callback) getActivity()).onAvailableFundFetched(availableFund.doubleValue());
    }

    @Override
    protected void onProfitChanged(BigDecimal profit) {
        ((Callback) getActivity()).onProfitChanged(profit.doubleValue());
    }

    /**
     * 一键平仓
     */
    public void performLightningClosePosition() {
        // Delegates to the inherited quick close.
        lightCloseOut();
    }
}
