/*
 * Describes one tradable product, and all its fields are read-only. It is Serializable so it can
 * travel in a Bundle or Intent, and GoldHoldingFragment reads it back with getSerializable.
 */
package com.talrivex.magnifier.model.newmodel;

import java.io.Serializable;

/**
 * 产品(期货或现货), passed to the trading screens as an intent extra.
 */
public class Product implements Serializable {

    private String instrumentCode;
    /**
     * An Integer rather than an int, so it can be null; unboxing a null value would throw.
     */
    private Integer marketId;
    private String commodityName;
    private String instrumentID;
    /** 1 实盘, 2 积分 */
    private int loddyType;
    /** 1 开市 */
    private int marketStatus;
    /** true 现货, false 期货 */
    private boolean cashCommodity;

    public String getInstrumentCode() {
        return instrumentCode;
    }

    public Integer getMarketId() {
        return marketId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getInstrumentID() {
        return instrumentID;
    }

    public int getLoddyType() {
        return loddyType;
    }

    public int getMarketStatus() {
        return marketStatus;
    }

    public boolean isCashCommodity() {
        return cashCommodity;
    }
}
