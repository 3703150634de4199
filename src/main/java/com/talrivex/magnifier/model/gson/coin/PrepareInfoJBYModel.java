/*
 * Holds a pre-order's order number and amount, both read-only strings.
 */
package com.talrivex.magnifier.model.gson.coin;

/**
 * 聚宝云的预下单信息
 */
public class PrepareInfoJBYModel {
    private String orderNo;
    private String amt;

    public String getOrderNo() {
        return orderNo;
    }

    public String getAmt() {
        return amt;
    }
}
