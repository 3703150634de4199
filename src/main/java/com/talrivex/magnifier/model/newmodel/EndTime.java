/*
 * Holds the hold deadline as a long timestamp.
 */
package com.talrivex.magnifier.model.newmodel;

/**
 * 持仓截止时间 (/market/market/getHoldTimeLast)
 */
public class EndTime {

    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
