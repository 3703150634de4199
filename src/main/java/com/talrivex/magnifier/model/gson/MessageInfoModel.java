/*
 * Holds one system message's title, content and update time, all read-only through getters.
 */
package com.talrivex.magnifier.model.gson;

/**
 * 系统消息详情
 */
public class MessageInfoModel {

    private String title;
    private long updateDate;
    private String content;

    public String getTitle() {
        return title;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public String getContent() {
        return content;
    }
}
