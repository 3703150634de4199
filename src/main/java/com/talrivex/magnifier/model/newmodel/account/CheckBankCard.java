/*
 * Holds whether a bank card is bound, with the bank name and card number.
 */
package com.talrivex.magnifier.model.newmodel.account;

/**
 * 银行卡绑定状态: status 0 未绑定
 */
public class CheckBankCard {

    private int status;
    private String bankName;
    private String bankNum;

    public int getStatus() {
        return status;
    }

    public String getBankName() {
        return bankName;
    }

    /**
     * These setters let callers change the name and number after the object is built.
     */
    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNum() {
        return bankNum;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }
}
