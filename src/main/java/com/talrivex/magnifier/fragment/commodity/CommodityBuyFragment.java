package com.talrivex.magnifier.fragment.commodity;

import com.talrivex.magnifier.controller.UserInfoManager;
import com.talrivex.magnifier.fragment.features.GoldBuyFragment;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.commodity.CommodityUser;

/**
 * 现货买入页: the gold buy page (GoldHoldingActivity's handler and callbacks take it as one), except that
 * activating the account keeps the commodity user it answers, and the market row shows the product's own
 * market state, with no end time (its screen leaves MarketTimes unfilled).
 */
public class CommodityBuyFragment extends GoldBuyFragment {

    public static CommodityBuyFragment newInstance(Product product) {
        return withProduct(new CommodityBuyFragment(), product);
    }

    @Override
    public void updateMarketInformationView() {
        showMarketInformation(mProduct.getMarketStatus() == 1, 0);
    }

    /**
     * Keeps the commodity user under the user secret.
     */
    @Override
    protected void onAccountActivated(CommodityUser user) {
        CommodityUser.saveUser(UserInfoManager.getInstance().getUserSecret(), user);
    }
}
