/*
 * Holds the phone binding status and the phone number.
 */
package com.talrivex.magnifier.model.newmodel.account;

/**
 * 手机绑定状态: status 0 未绑定
 */
public class CheckTelephone {

    private int status;
    private String tele;

    public int getStatus() {
        return status;
    }

    public String getTele() {
        return tele;
    }
}
