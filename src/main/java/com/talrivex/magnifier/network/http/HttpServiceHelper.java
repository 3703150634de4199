/*
 * Posts URL-encoded UTF-8 form data to the API host plus path on a new thread for each call, and
 * reports back through the given Handler. The Handler gets what 1 with the response body as a
 * String in obj, or what 0 with no body.
 */
package com.talrivex.magnifier.network.http;

import android.os.Handler;
import android.os.Message;

import com.talrivex.magnifier.config.ApiConfig;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.List;

/**
 * Posts form parameters to host + path on a worker thread. The handler then gets what 1 with the
 * body as obj, or what 0 on any failure.
 */
public class HttpServiceHelper {

    public void send(final String path, final List<NameValuePair> params, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The message starts as what 0, so any path that does not reach a 200 answer
                // reports failure.
                Message msg = Message.obtain(handler, 0);
                try {
                    HttpPost post = new HttpPost(ApiConfig.getHost() + path);
                    post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    HttpResponse response = new DefaultHttpClient().execute(post);
                    // Any status other than 200 leaves what 0, and its body is not read.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        msg.obj = EntityUtils.toString(response.getEntity(), "UTF-8");
                        msg.what = 1;
                    }
                } catch (Exception e) {
                    // Exceptions are only printed, and the handler still receives the failure
                    // message.
                    e.printStackTrace();
                }
                // The message is always sent, so the handler hears once per call and runs the
                // result on its own looper's thread.
                handler.sendMessage(msg);
            }
        }).start();
    }
}
