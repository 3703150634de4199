/*
 * Stand-in for cn.bvin.lib.module.net.RequestListener (a developer's personal library that no registry
 * serves): the three callbacks of a request's life as the app implements them.
 */
package cn.bvin.lib.module.net;

import com.android.volley.Request;
import com.android.volley.VolleyError;

public interface RequestListener<T> {

    void onRequestStart(Request<T> request);

    void onRequestSuccess(T result);

    void onRequestFailure(VolleyError error);
}
