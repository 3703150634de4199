/*
 * Stand-in for the SwiftPass SDK's RequestMsg (com.switfpass.pay.bean): the order that TM_MMWAP and TM_MMAPP fill
 * (the stand-in pays nothing, so it keeps nothing).
 */
package com.switfpass.pay.bean;

public class RequestMsg {

    public void setTokenId(String tokenId) {
    }

    public void setTradeType(String tradeType) {
    }

    public void setAppId(String appId) {
    }
}
