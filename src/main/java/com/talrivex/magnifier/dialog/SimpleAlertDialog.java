package com.talrivex.magnifier.dialog;

import android.content.Context;

/**
 * 对话框: a message with a positive and an optional negative button.
 */
public class SimpleAlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
