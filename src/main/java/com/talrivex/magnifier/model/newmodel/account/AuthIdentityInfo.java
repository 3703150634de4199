package com.talrivex.magnifier.model.newmodel.account;

/**
 * 身份证照片认证状态: -1 不显示, 0 审核中, 1 成功, 2 失败
 */
public class AuthIdentityInfo {

    private int status;

    public int getStatus() {
        return status;
    }
}
