/*
 * Holds an instrument code with its order count.
 */
package com.talrivex.magnifier.model.newmodel;

/**
 * 产品的持仓单数 (/order/posiOrderCount)
 */
public class PositionOrderCount {

    private String instrumentCode;
    private int scoreCount;

    public String getInstrumentCode() {
        return instrumentCode;
    }

    public int getScoreCount() {
        return scoreCount;
    }

    public boolean hasScoreOrders() {
        // Only a count above zero is true; zero and negative counts are false.
        return scoreCount > 0;
    }
}
