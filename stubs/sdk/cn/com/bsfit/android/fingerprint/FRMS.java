/*
 * Stands in for the bsfit device-fingerprint (risk control) SDK's entry point, which TTFRechargeActivity
 * initialises on resume and frees on destroy. The device service can't be had here: both do nothing.
 */
package cn.com.bsfit.android.fingerprint;

import android.content.Context;

public class FRMS {
    private static final FRMS INSTANCE = new FRMS();

    public static FRMS getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void free() {
    }
}
