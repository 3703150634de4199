/*
 * Holds the user's score and current cash score, both as doubles.
 */
package com.talrivex.magnifier.model.newmodel.finance;

/**
 * 用户积分 (/financy/financy/apiFinancyMain)
 */
public class UserFinances {

    private double score;
    private double curCashScore;

    public double getScore() {
        return score;
    }

    public double getCurCashScore() {
        return curCashScore;
    }
}
