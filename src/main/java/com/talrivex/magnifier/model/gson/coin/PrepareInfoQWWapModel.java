/*
 * Holds the pay page address and order id. It is Serializable, so it can travel in an Intent or a
 * Bundle.
 */
package com.talrivex.magnifier.model.gson.coin;

import java.io.Serializable;

/**
 * 群玩 H5 支付的预下单信息：支付页地址和订单号
 */
public class PrepareInfoQWWapModel implements Serializable {
    private String finalUrl;
    private String orderId;

    public String getFinalUrl() {
        return finalUrl;
    }

    public String getOrderId() {
        return orderId;
    }
}
