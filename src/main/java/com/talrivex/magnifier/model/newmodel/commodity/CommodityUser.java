package com.talrivex.magnifier.model.newmodel.commodity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talrivex.magnifier.App;

/**
 * 现货交易用户 (the answer of /user/account/activate), kept per user secret in SharedPreferences.
 */
public class CommodityUser {

    private static final String PREFS = "commodity_user";

    private String token;

    public boolean isEmpty() {
        return TextUtils.isEmpty(token);
    }

    /**
     * @return the user saved for this user secret, or null
     */
    public static CommodityUser getUser(String userSecret) {
        String json = prefs().getString(String.valueOf(userSecret), null);
        return json == null ? null : new Gson().fromJson(json, CommodityUser.class);
    }

    public static void saveUser(String userSecret, CommodityUser user) {
        prefs().edit().putString(String.valueOf(userSecret), new Gson().toJson(user)).apply();
    }

    private static SharedPreferences prefs() {
        return App.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
