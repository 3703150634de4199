package com.talrivex.magnifier.model.newmodel.account;

/**
 * 用户账户: type is the lobby type (Product.loddyType), status 1 is an active account.
 */
public class AccountInfoListModel {

    private int type;
    private int status;
    private double availableFund;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public double getAvailableFund() {
        return availableFund;
    }
}
