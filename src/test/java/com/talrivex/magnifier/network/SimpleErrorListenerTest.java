/*
 * Checks, under Robolectric, that SimpleErrorListener shows the network_error toast when a request
 * fails and shows no toast when it is built with false. The same unknown path is requested twice.
 * The first request uses a subclass that records each error, so the test can wait until the
 * failure has been delivered. The second request uses the plain listener, and the test waits on
 * the toast count instead.
 */
package com.talrivex.magnifier.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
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

@RunWith(RobolectricTestRunner.class)
public class SimpleErrorListenerTest {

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
        // Waiting for the recorded error first gives the zero-toast check its meaning. Checked
        // earlier, the count would be zero only because nothing had failed yet.
        assertTrue(Host.loopUntil(() -> errors.size() == 1));
        assertEquals(0, ShadowToast.shownToastCount());

        new RequestBuilder<Response<String>>().url(url).type(String.class)
                .errorListener(new SimpleErrorListener()).create().send("test");
        // The toast count adds up over the whole test, so reaching exactly 1 here means only the
        // second listener toasted.
        assertTrue(Host.loopUntil(() -> ShadowToast.shownToastCount() == 1));
        assertEquals(App.getAppContext().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}
