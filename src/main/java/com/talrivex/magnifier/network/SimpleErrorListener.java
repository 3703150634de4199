/*
 * Handles network errors by showing a short toast, or silently.
 */
package com.talrivex.magnifier.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.utils.ToastUtil;

/**
 * 网络错误: toasts R.string.network_error unless made with showToast false.
 */
public class SimpleErrorListener implements Response.ErrorListener {

    private final boolean mShowToast;

    public SimpleErrorListener() {
        // The no-argument form shows the toast.
        this(true);
    }

    public SimpleErrorListener(boolean showToast) {
        mShowToast = showToast;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // With showToast false the error is dropped, and the caller gets no other signal.
        if (mShowToast) {
            ToastUtil.showShortToastMsg(R.string.network_error);
        }
    }
}
