/*
 * Builds one identity-check request that carries the stored token, sends it, and turns the
 * server's answer into calls on the caller's listener. A successful answer is also cached in
 * UserInfoManager. The listener first gets onRequestStart, and then one success or one failure.
 */
package com.talrivex.magnifier.presenter;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.controller.UserInfoManager;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.model.newmodel.account.AuthIdentityInfo;
import com.talrivex.magnifier.network.RequestBuilder;
import com.talrivex.magnifier.request.ResponseError;

import cn.bvin.lib.module.net.RequestListener;

/**
 * Asks the state of the user's identity photos (CHECK_IDENTITY). A success is stored in
 * UserInfoManager before onRequestSuccess; any other code reaches onRequestFailure as a
 * ResponseError with the server's msg.
 */
public class IdentityPhotoChecker {

    /**
     * The token is fixed for the life of the checker and is sent with every query.
     */
    private final String mToken;

    public IdentityPhotoChecker(String token) {
        mToken = token;
    }

    /**
     * Each call builds and sends a new request, so calling it twice sends two requests.
     */
    public void query(final RequestListener<Response<AuthIdentityInfo>> listener) {
        RequestBuilder.ApiRequest<Response<AuthIdentityInfo>> request = new RequestBuilder<Response<AuthIdentityInfo>>()
                .url(ApiConfig.getFullUrl(ApiConfig.ApiURL.CHECK_IDENTITY))
                .put("token", mToken)
                .type(new TypeToken<Response<AuthIdentityInfo>>() {
                }.getType())
                .listener(new com.android.volley.Response.Listener<Response<AuthIdentityInfo>>() {
                    @Override
                    public void onResponse(Response<AuthIdentityInfo> response) {
                        if (response.isSuccess()) {
                            // The identity info is stored before the listener runs, so its success
                            // handler can already read the new data from UserInfoManager.
                            UserInfoManager.getInstance().setIdentityInfo(response.getData());
                            listener.onRequestSuccess(response);
                        } else {
                            // A non-success code becomes a ResponseError. The listener can tell it
                            // apart from a network failure only by its type.
                            listener.onRequestFailure(new ResponseError(response.getMsg()));
                        }
                    }
                })
                .errorListener(new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport failures, such as a timeout or no connection, are passed on
                        // unchanged as Volley errors.
                        listener.onRequestFailure(error);
                    }
                })
                .create();
        // The listener gets the request before it is sent, so it can keep it before any answer
        // arrives.
        listener.onRequestStart(request);
        // The request is tagged with the simple class name, here "IdentityPhotoChecker".
        request.send(getClass().getSimpleName());
    }
}
