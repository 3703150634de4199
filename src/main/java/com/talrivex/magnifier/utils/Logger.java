/*
 * Logs at error level; a null message is logged as "null".
 */
package com.talrivex.magnifier.utils;

import android.util.Log;

public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
