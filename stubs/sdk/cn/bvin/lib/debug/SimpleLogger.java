/*
 * Stand-in for cn.bvin.lib.debug.SimpleLogger (a developer's personal library that no registry serves):
 * the two log calls the app makes, written to android.util.Log.
 */
package cn.bvin.lib.debug;

import android.util.Log;

public class SimpleLogger {

    private static final String TAG = "SimpleLogger";

    public static void Log_e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void log_e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
