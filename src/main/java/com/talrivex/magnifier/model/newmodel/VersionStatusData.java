/*
 * Holds the result of a version check.
 */
package com.talrivex.magnifier.model.newmodel;

/**
 * /user/checkVersion 的结果：versionStatus 0 为已是最新版本，其它为有新版本，downloadUrl 为其下载地址
 */
public class VersionStatusData {

    private int versionStatus;
    private String downloadUrl;

    public int getVersionStatus() {
        return versionStatus;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
