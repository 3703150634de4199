package com.talrivex.magnifier.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.App;
import com.talrivex.magnifier.Host;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.model.newmodel.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestBuilderTest {

    @Test
    public void postsTheParamsAndDeliversTheParsedAnswerOnTheMainThread() throws Exception {
        JsonObject user = Host.api().data.getAsJsonArray("users").get(0).getAsJsonObject();
        final List<Response<Map<String, String>>> answers = new ArrayList<>();
        final List<Looper> loopers = new ArrayList<>();
        new RequestBuilder<Response<Map<String, String>>>()
                .url(ApiConfig.getFullUrl(ApiConfig.ApiURL.LOGIN))
                .put("mobile", user.get("mobile").getAsString())
                .put("password", user.get("password").getAsString())
                .type(new TypeToken<Response<Map<String, String>>>() {
                }.getType())
                .listener(response -> {
                    loopers.add(Looper.myLooper());
                    answers.add(response);
                })
                .create()
                .send("test");
        assertTrue(Host.loopUntil(() -> !answers.isEmpty()));
        assertSame(Looper.getMainLooper(), loopers.get(0));
        assertTrue(answers.get(0).isSuccess());
        assertEquals(user, Host.api().userOf(answers.get(0).getData().get("token")));
    }

    @Test
    public void simpleErrorListenerToastsAFailedRequestUnlessToldNotTo() throws Exception {
        final List<VolleyError> errors = new ArrayList<>();
        Host.api();
        String url = ApiConfig.getFullUrl("/no/such/path");
        new RequestBuilder<Response<String>>().url(url).type(String.class)
                .errorListener(new SimpleErrorListener(false) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        errors.add(volleyError);
                    }
                }).create().send("test");
        assertTrue(Host.loopUntil(() -> errors.size() == 1));
        assertEquals(0, ShadowToast.shownToastCount());

        new RequestBuilder<Response<String>>().url(url).type(String.class)
                .errorListener(new SimpleErrorListener()).create().send("test");
        assertTrue(Host.loopUntil(() -> ShadowToast.shownToastCount() == 1));
        assertEquals(App.getAppContext().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}
