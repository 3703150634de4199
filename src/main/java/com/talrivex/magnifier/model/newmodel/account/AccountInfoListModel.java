package com.talrivex.magnifier.model.newmodel.account;

/**
 * 用户的一个账户 (/user/account/getAccountsInfo): type is a Product's loddyType.
 */
public class AccountInfoListModel {

    private int type;
    /** 1 已激活 */
    private int status;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }
}
