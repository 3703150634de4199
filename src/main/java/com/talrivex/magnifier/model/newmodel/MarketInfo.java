/*
 * Holds one instrument's code and open status.
 */
package com.talrivex.magnifier.model.newmodel;

/**
 * 市场开闭市状态 (/market/market/marketStatus)
 */
public class MarketInfo {

    private String instrumentCode;
    /** 1 开市 */
    private int status;

    public String getInstrumentCode() {
        return instrumentCode;
    }

    public int getStatus() {
        return status;
    }
}
