package com.talrivex.magnifier.model.newmodel.finance;

/**
 * 用户积分: 可用积分 score, 冻结积分 curCashScore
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
