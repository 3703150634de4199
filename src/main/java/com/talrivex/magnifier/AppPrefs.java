/*
 * Keeps one boolean per user and screen recording whether the beginner's guide was shown, in a
 * private SharedPreferences file opened through App's static context, so it works only after
 * App.onCreate.
 */
package com.talrivex.magnifier;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    private static final String PREFS_NAME = "app_prefs";
    private static final String KEY_BEGINNERS_GUIDE = "beginners_guide_";

    private static AppPrefs sInstance;

    public static synchronized AppPrefs getInstance() {
        if (sInstance == null) {
            sInstance = new AppPrefs();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return App.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean hasShowedBeginnersGuide(String userSecret, String className) {
        // Key example: user "u1" and class "MainActivity" give "beginners_guide_u1_MainActivity";
        // a key never written reads as false.
        return prefs().getBoolean(KEY_BEGINNERS_GUIDE + userSecret + "_" + className, false);
    }

    public void setHasShowedBeginnersGuide(String userSecret, String className, boolean showed) {
        prefs().edit().putBoolean(KEY_BEGINNERS_GUIDE + userSecret + "_" + className, showed).apply();
    }
}
