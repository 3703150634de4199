package com.talrivex.magnifier.utils;

import com.talrivex.magnifier.model.newmodel.MarketInfo;
import com.talrivex.magnifier.model.newmodel.Product;

import java.util.List;

/**
 * 当前交易产品的开闭市状态和持仓截止时间, shared by the tabs of the trading screen.
 */
public class MarketTimes {

    private static final MarketTimes INSTANCE = new MarketTimes();

    private boolean mOpen;
    private long mEndTime;

    private MarketTimes() {
    }

    public static MarketTimes getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the state of the product's entry in the list; without one, the product's own market status.
     */
    public void init(List<MarketInfo> marketInfos, Product product) {
        mOpen = product.getMarketStatus() == 1;
        if (marketInfos != null) {
            for (MarketInfo info : marketInfos) {
                if (product.getInstrumentCode().equals(info.getInstrumentCode())) {
                    mOpen = info.getStatus() == 1;
                }
            }
        }
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public boolean isOpen() {
        return mOpen;
    }

    /**
     * @return 持仓截止时间 (ms), 0 when unknown
     */
    public long getEndTime() {
        return mEndTime;
    }

    public void clear() {
        mOpen = false;
        mEndTime = 0;
    }
}
