package com.talrivex.magnifier.request;

import com.android.volley.VolleyError;

/**
 * A server answer whose code is not 200, carrying the server's msg as its message.
 */
public class ResponseError extends VolleyError {

    public ResponseError(String msg) {
        super(msg);
    }
}
