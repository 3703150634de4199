/*
 * Holds the real-name status, the name and the ID card number.
 */
package com.talrivex.magnifier.model.newmodel.account;

/**
 * 实名认证状态: status 0 未填写
 */
public class CheckUsername {

    private int status;
    private String userName;
    private String idCardNum;

    public int getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }

    public String getIdCardNum() {
        return idCardNum;
    }
}
