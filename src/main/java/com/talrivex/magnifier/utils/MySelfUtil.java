/*
 * Service contact helpers. One confirms with a dialog and then opens the dialer on the service
 * number from resources; the other opens the online service page in WebActivity.
 */
package com.talrivex.magnifier.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.web.WebActivity;
import com.talrivex.magnifier.dialog.SimpleAlertDialog;

/**
 * 客服: call the service number, open the online service page.
 */
public class MySelfUtil {

    /** Asks to call the service number, then opens the dialer with it. */
    public static void showCallDialog(final Context context) {
        // The number is read once, so the message shown and the number dialed are always the same.
        final String tel = context.getString(R.string.service_tel);
        new SimpleAlertDialog.Builder(context)
                .setMessage(context.getString(R.string.call_service_tel, tel))
                .setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the dialer starts, so it is gone when the
                        // user comes back.
                        dialog.dismiss();
                        // ACTION_DIAL only fills in the dialer; the user still places the call, so
                        // no call permission is needed.
                        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
                    }
                })
                .setNegativeButton(R.string.negative, null)
                .create()
                .show();
    }

    /** 在线客服 */
    public static void goOnlineCus(Context context) {
        // The service page path comes from a string resource and opens in a new WebActivity.
        WebActivity.openNewWebActivity(context, context.getString(R.string.online_service_path), false, false);
    }
}
