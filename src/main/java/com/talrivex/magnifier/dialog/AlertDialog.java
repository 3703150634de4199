/*
 * Shows a platform AlertDialog whose body is a padded TextView built in code, so the message can
 * take any gravity. The builder holds nothing but the context.
 */
package com.talrivex.magnifier.dialog;

import android.content.Context;
import android.widget.TextView;

import com.talrivex.magnifier.R;

/**
 * 提示框: a message laid out with the given gravity and a positive button that closes it.
 */
public class AlertDialog {

    public static class Builder {

        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public void showMessageWithPositive(int msg, int gravity) {
            TextView message = new TextView(mContext);
            int padding = mContext.getResources().getDimensionPixelSize(R.dimen.dialog_padding);
            message.setPadding(padding, padding, padding, padding);
            message.setGravity(gravity);
            message.setText(msg);
            // A null listener on the positive button still closes the dialog, because the platform
            // dismisses it on any button click.
            new android.app.AlertDialog.Builder(mContext)
                    .setView(message)
                    .setPositiveButton(R.string.positive, null)
                    .show();
        }
    }
}
