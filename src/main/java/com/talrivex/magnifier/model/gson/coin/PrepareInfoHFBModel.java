/*
 * Holds the three identifiers of one pre-order, all read-only strings with no setters.
 */
package com.talrivex.magnifier.model.gson.coin;

/**
 * 汇付宝（群玩）的预下单信息
 */
public class PrepareInfoHFBModel {
    private String tokenId;
    private String agentId;
    private String agentBillId;

    public String getTokenId() {
        return tokenId;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getAgentBillId() {
        return agentBillId;
    }
}
