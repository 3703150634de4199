/*
 * Keeps the signed-in user's session and profile in one private SharedPreferences file, as strings
 * under fixed keys. Objects are stored as Gson JSON and parsed back on each read. The single
 * shared instance has no in-memory copy of these values: each string or object accessor goes
 * straight to the preferences. Login state comes only from whether a token is stored, and clear
 * removes every key at once.
 */
package com.talrivex.magnifier.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.App;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.account.AccountInfoListModel;
import com.talrivex.magnifier.model.newmodel.account.AuthIdentityInfo;
import com.talrivex.magnifier.model.newmodel.account.CheckBankCard;
import com.talrivex.magnifier.model.newmodel.account.CheckTelephone;
import com.talrivex.magnifier.model.newmodel.account.CheckUsername;
import com.talrivex.magnifier.model.newmodel.finance.UserFinances;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 用户信息: kept in SharedPreferences, so a login survives a restart.
 */
public class UserInfoManager {

    private static final String PREFS = "user_info";
    private static final Gson GSON = new Gson();
    private static final UserInfoManager INSTANCE = new UserInfoManager();

    private static Bitmap sLocalBitmap;

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Looked up through the application context on each access, so the manager needs no
        // context of its own.
        return App.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        // A missing key reads as null, and the getters pass that null on unchanged.
        return prefs().getString(key, null);
    }

    private void set(String key, String value) {
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        prefs().edit().putString(key, value).apply();
    }

    private <T> T getObject(String key, Type type) {
        String json = get(key);
        // A missing key returns null without calling Gson. The type argument decides what the JSON
        // becomes: a class for single objects, or a TypeToken type for generic lists.
        return json == null ? null : GSON.<T>fromJson(json, type);
    }

    /**
     * A null value is written as a null string, which SharedPreferences treats as removing the
     * key, so the getter returns null again.
     */
    private void setObject(String key, Object value) {
        set(key, value == null ? null : GSON.toJson(value));
    }

    /** Forgets everything kept of the user: a login starts from an empty store. */
    public void clear() {
        prefs().edit().clear().apply();
    }

    public boolean isLogin() {
        // Only a stored token counts as logged in, so clear or setToken(null) logs the user out.
        return getToken() != null;
    }

    public String getToken() {
        return get("token");
    }

    public void setToken(String token) {
        set("token", token);
    }

    public String getUserSecret() {
        return get("userSecret");
    }

    public void setUserSecret(String userSecret) {
        set("userSecret", userSecret);
    }

    public String getNickName() {
        return get("nickName");
    }

    public void setNickName(String nickName) {
        set("nickName", nickName);
    }

    public String getPersonSign() {
        return get("personSign");
    }

    public void setPersonSign(String personSign) {
        set("personSign", personSign);
    }

    public String getHeadPic() {
        return get("headPic");
    }

    public void setHeadPic(String headPic) {
        set("headPic", headPic);
    }

    public static Bitmap getLocalBitmap() {
        return sLocalBitmap;
    }

    public String getBindRealname() {
        return get("bindRealname");
    }

    public void setBindRealname(String bindRealname) {
        set("bindRealname", bindRealname);
    }

    public String getBindID() {
        return get("bindID");
    }

    public void setBindID(String bindID) {
        set("bindID", bindID);
    }

    public String getBankName() {
        return get("bankName");
    }

    public void setBankName(String bankName) {
        set("bankName", bankName);
    }

    public String getBankNum() {
        return get("bankNum");
    }

    public void setBankNum(String bankNum) {
        set("bankNum", bankNum);
    }

    public String getBindTele() {
        return get("bindTele");
    }

    public void setBindTele(String bindTele) {
        set("bindTele", bindTele);
    }

    public CheckTelephone getBindTelInfo() {
        // The JSON is parsed again on every call, so each call returns a new object. Changing that
        // object does not change the stored value until it is passed to the setter.
        return getObject("bindTelInfo", CheckTelephone.class);
    }

    public void setBindTelInfo(CheckTelephone info) {
        setObject("bindTelInfo", info);
    }

    public void setRealNameInfo(CheckUsername info) {
        setObject("realNameInfo", info);
    }

    public CheckBankCard getBankCardInfo() {
        return getObject("bankCardInfo", CheckBankCard.class);
    }

    public void setBankCardInfo(CheckBankCard info) {
        setObject("bankCardInfo", info);
    }

    public AuthIdentityInfo getIdentityInfo() {
        return getObject("identityInfo", AuthIdentityInfo.class);
    }

    public void setIdentityInfo(AuthIdentityInfo info) {
        setObject("identityInfo", info);
    }

    public UserFinances getUserFinances() {
        return getObject("userFinances", UserFinances.class);
    }

    public void setUserFinances(UserFinances finances) {
        setObject("userFinances", finances);
    }

    /** Keeps the user's accounts as the server listed them last. */
    public void addAccountInfoList(List<AccountInfoListModel> accounts) {
        // Replaces any previously stored list as a whole. hasAvailableAccount reads it back.
        setObject("accounts", accounts);
    }

    /** Whether the user has an active account (status 1) of the product's lobby type. */
    public boolean hasAvailableAccount(Product product) {
        // A generic list needs the TypeToken type so that Gson builds AccountInfoListModel
        // elements.
        List<AccountInfoListModel> accounts = getObject("accounts",
                new TypeToken<List<AccountInfoListModel>>() {
                }.getType());
        // With no stored accounts or no product, there is no usable account.
        if (accounts == null || product == null) return false;
        for (AccountInfoListModel account : accounts) {
            // Returns at the first account that matches both type and status. For example, a
            // type-1 account with status 0 next to a type-1 account with status 1 still yields
            // true for a product of lobby type 1.
            if (account.getType() == product.getLoddyType() && account.getStatus() == 1) return true;
        }
        return false;
    }
}
