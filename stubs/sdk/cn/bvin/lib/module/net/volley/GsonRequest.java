/*
 * Stand-in for cn.bvin.lib.module.net.volley.GsonRequest (a developer's personal library that no registry
 * serves): a Volley request that posts its params form-encoded and parses the answer's body with Gson.
 */
package cn.bvin.lib.module.net.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {

    private static final Gson GSON = new Gson();

    private final Map<String, Object> mParams;
    private final Type mType;
    private final Response.Listener<T> mListener;

    public GsonRequest(int method, String url, Map<String, Object> params, Type type,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mParams = params;
        mType = type;
        mListener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if (mParams != null) {
            for (Map.Entry<String, Object> e : mParams.entrySet()) {
                if (e.getValue() != null) params.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            T result = GSON.fromJson(new String(response.data, StandardCharsets.UTF_8), mType);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) mListener.onResponse(response);
    }
}
