/*
 * Builds backend URLs by putting the host from the api_host string resource in front of a path. It
 * also holds the path constants for the user endpoints.
 */
package com.talrivex.magnifier.config;

import com.talrivex.magnifier.App;
import com.talrivex.magnifier.R;

/**
 * 接口地址
 */
public class ApiConfig {

    /** The backend's address: the setting api_host. */
    public static String getHost() {
        return App.getAppContext().getString(R.string.api_host);
    }

    public static String getFullUrl(String path) {
        // No separator is added between host and path, so each path carries its own leading slash,
        // as every constant below does. The host is read from resources again on each call.
        return getHost() + path;
    }

    public static class ApiURL {
        public static final String LOGIN = "/user/user/login";
        public static final String FEED_BACK_REPLY = "/user/feedback/replyList";
        public static final String FEED_BACK_IS_READ = "/user/feedback/isRead";
        public static final String FEEDBACK = "/user/feedback/add";
        public static final String USER_BANK_SELECTALL = "/user/bank/selectAll";
        public static final String CHECK_USER_NAME = "/user/user/checkUserName";
        public static final String CHECK_TEL = "/user/user/checkTel";
        public static final String CHECK_BANK_CARD = "/user/user/checkBankCard";
        public static final String CHECK_IDENTITY = "/user/user/checkIdentity";
    }
}
