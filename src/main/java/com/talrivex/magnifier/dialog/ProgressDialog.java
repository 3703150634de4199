/*
 * Keeps at most one progress dialog in a static field. Showing a new one first dismisses the old
 * one, and dismissing twice is harmless.
 */
package com.talrivex.magnifier.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中: one shown at a time.
 */
public class ProgressDialog {

    private static Dialog sDialog;

    public static void showProgressDialog(Context context) {
        dismissProgressDialog();
        sDialog = new Dialog(context);
        sDialog.setContentView(new ProgressBar(context));
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();
    }

    public static void dismissProgressDialog() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            // Cleared even when the dialog was already hidden, so the next dismiss call does
            // nothing.
            sDialog = null;
        }
    }
}
