/*
 * Shows toasts from any thread. The message is built from a string or a resource id, and the Toast
 * is always made on the main thread.
 */
package com.talrivex.magnifier.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.talrivex.magnifier.App;

/**
 * Toasts from any thread (shown on the main thread).
 */
public class ToastUtil {

    public static void showShortToastMsg(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showShortToastMsg(int resId) {
        show(App.getAppContext().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToastMsg(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showLongToastMsg(int resId) {
        show(App.getAppContext().getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // The application context is used, so a toast never holds on to an activity.
                Toast.makeText(App.getAppContext(), msg, duration).show();
            }
        };
        // On the main thread the toast is shown at once. Posting it there would only delay it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            // Toast needs a Looper thread, so calls from worker threads are posted to the main
            // looper.
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
