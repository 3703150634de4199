/*
 * Carries the whole set of pay parameters for one order as 25 read-only string fields, each with
 * only a getter. Nothing here builds, checks or changes a value, so each getter returns exactly
 * what was stored, or null when the field was never filled. Amounts, times and numbers are all
 * strings too, so no parsing or rounding happens in this class.
 */
package com.talrivex.magnifier.model.gson.coin;

/**
 * 统统付（商盟）的预下单信息：H5 支付插件的支付参数
 */
public class PrepareInfoTTFModel {
    private String userName;
    private String certNo;
    /**
     * The signature and its signType are passed on as given; this class neither computes nor
     * verifies them.
     */
    private String sign;
    private String signType;
    private String merId;
    private String appId;
    private String cstno;
    private String orderNo;
    private String orderTime;
    /**
     * The order amount is text, so its format is whatever the source gave.
     */
    private String orderAmt;
    /**
     * Both notifyUrl and returnUrl are plain strings, with no check that they are well formed.
     */
    private String notifyUrl;
    private String version;
    private String timestamp;
    private String goodsName;
    private String goodsNum;
    private String goodsType;
    private String logistics;
    private String tradeCode;
    private String fingerId;
    private String address;
    private String remark;
    private String curType;
    private String returnUrl;
    private String service;
    private String terminalType;

    public String getUserName() {
        return userName;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getSign() {
        return sign;
    }

    public String getSignType() {
        return signType;
    }

    public String getMerId() {
        return merId;
    }

    public String getAppId() {
        return appId;
    }

    public String getCstno() {
        return cstno;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getVersion() {
        return version;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public String getLogistics() {
        return logistics;
    }

    public String getTradeCode() {
        return tradeCode;
    }

    public String getFingerId() {
        return fingerId;
    }

    public String getAddress() {
        return address;
    }

    public String getRemark() {
        return remark;
    }

    public String getCurType() {
        return curType;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getService() {
        return service;
    }

    public String getTerminalType() {
        return terminalType;
    }
}
