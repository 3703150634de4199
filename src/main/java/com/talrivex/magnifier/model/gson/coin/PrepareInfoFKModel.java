/*
 * Carries one pre-order's order number, amount and type. The amount and type can be set; the order
 * number cannot.
 */
package com.talrivex.magnifier.model.gson.coin;

/**
 * 飞客支付的预下单信息
 */
public class PrepareInfoFKModel {
    private String orderNo;
    /**
     * The amount is kept as text, so nothing here parses or rounds it.
     */
    private String amt;
    private int type;

    public String getOrderNo() {
        return orderNo;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
