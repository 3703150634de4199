package com.talrivex.magnifier.network;

import com.android.volley.Response;
import com.talrivex.magnifier.App;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.bvin.lib.module.net.volley.GsonRequest;

/**
 * Builds a POST request whose form params are put one by one and whose answer Gson parses into the type
 * (or class); the listeners are called on the main thread.
 */
public class RequestBuilder<T> {

    private String mUrl;
    private final Map<String, Object> mParams = new LinkedHashMap<>();
    private Type mType;
    private Response.Listener<T> mListener;
    private Response.ErrorListener mErrorListener;

    public RequestBuilder<T> url(String url) {
        mUrl = url;
        return this;
    }

    public RequestBuilder<T> put(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    public RequestBuilder<T> type(Type type) {
        mType = type;
        return this;
    }

    public RequestBuilder<T> clazz(Class<T> clazz) {
        mType = clazz;
        return this;
    }

    /** Takes a listener of a narrower type too: {@code new RequestBuilder<>()} infers Object. */
    @SuppressWarnings("unchecked")
    public RequestBuilder<T> listener(Response.Listener<? extends T> listener) {
        mListener = (Response.Listener<T>) listener;
        return this;
    }

    public RequestBuilder<T> errorListener(Response.ErrorListener errorListener) {
        mErrorListener = errorListener;
        return this;
    }

    public ApiRequest<T> create() {
        return new ApiRequest<>(mUrl, mParams, mType, mListener, mErrorListener);
    }

    public static class ApiRequest<T> extends GsonRequest<T> {

        ApiRequest(String url, Map<String, Object> params, Type type,
                   Response.Listener<T> listener, Response.ErrorListener errorListener) {
            super(Method.POST, url, params, type, listener, errorListener);
        }

        /** Queues the request with the tag (the tag cancels it). */
        public void send(Object tag) {
            setTag(tag);
            App.getRequestQueue().add(this);
        }
    }
}
