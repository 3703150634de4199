/*
 * Holds one product's open positions together with the account's available fund.
 */
package com.talrivex.magnifier.model.newmodel.futures;

import java.math.BigDecimal;
import java.util.List;

/**
 * 持仓列表 (/order/position/list): the positions of one product, with the account's available fund.
 */
public class PositionList {

    /**
     * This may be null; GoldHoldingFragment then skips the fund callback.
     */
    private BigDecimal availableFund;
    /**
     * A null or empty list means no positions; GoldHoldingFragment treats both as a sell-out.
     */
    private List<Position> positions;

    public BigDecimal getAvailableFund() {
        return availableFund;
    }

    public List<Position> getPositions() {
        return positions;
    }

    public static class Position {
        /** 买涨 / 买跌 */
        private String direction;
        private int count;
        /**
         * A BigDecimal, so summing many positions adds exactly with no floating-point drift.
         */
        private BigDecimal profit;

        public String getDirection() {
            return direction;
        }

        public int getCount() {
            return count;
        }

        public BigDecimal getProfit() {
            return profit;
        }
    }
}
