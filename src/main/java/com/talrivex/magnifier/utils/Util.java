package com.talrivex.magnifier.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.talrivex.magnifier.config.ViewConfig;

import org.json.JSONObject;

public class Util {

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    /** The logo of the bank in ViewConfig, or 0 for a bank that is not there. */
    public static int getNewBankLogoByName(String bankName) {
        for (int i = 0; i < ViewConfig.NEW_BANKS.length; i++) {
            if (ViewConfig.NEW_BANKS[i].equals(bankName)) {
                return ViewConfig.NEW_BANKS_LOGO[i];
            }
        }
        return 0;
    }

    /** The value of the key in the JSON object, as a string; null when the JSON can't be read. */
    public static String parseJson(String json, String key) {
        try {
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            Logger.e("Util", "parseJson: " + e);
            return null;
        }
    }
}
