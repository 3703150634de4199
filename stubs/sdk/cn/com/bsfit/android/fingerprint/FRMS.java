/*
 * Stands in for the bsfit device-fingerprint (risk control) SDK's entry point, which TTFRechargeActivity
 * initialises on resume and frees on destroy. The device service can't be had here: it only keeps the context.
 */
package cn.com.bsfit.android.fingerprint;

import android.content.Context;

public class FRMS {
    private static final FRMS INSTANCE = new FRMS();
    private Context context;

    public static FRMS getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void free() {
        context = null;
    }
}
