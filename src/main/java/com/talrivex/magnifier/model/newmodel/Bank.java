/*
 * Holds one bank's name, image address and remark, all read-only.
 */
package com.talrivex.magnifier.model.newmodel;

/**
 * A bank of USER_BANK_SELECTALL.
 */
public class Bank {

    private String bankName;
    private String imgAddr;
    private String remark;

    public String getBankName() {
        return bankName;
    }

    public String getImgAddr() {
        return imgAddr;
    }

    public String getRemark() {
        return remark;
    }
}
