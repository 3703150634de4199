/*
 * Reads the app's version name and its CHANNEL meta-data from the package manager, and pulls the
 * digits out of a channel string. Any lookup that fails returns an empty string.
 */
package com.talrivex.magnifier.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfoUtil {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The manifest's meta-data CHANNEL. */
    public static String getChannelStr(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // If the key is missing, get returns null and String.valueOf gives the text "null". A
            // numeric value such as 17 becomes "17".
            return info.metaData == null ? "" : String.valueOf(info.metaData.get("CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The digits of the channel string. */
    public static String getChannelNumber(String channelStr) {
        // For example, "chan_017" gives "017". A string with no digits gives "".
        return channelStr == null ? "" : channelStr.replaceAll("\\D", "");
    }
}
