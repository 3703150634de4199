package com.talrivex.magnifier.activity.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.controller.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    private WebActivity started() {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static String loadedUrl(WebActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void loadsHostAndPath() {
        String host = caller.getString(R.string.api_host);
        WebActivity.openNewWebActivity(caller, "/activity/page.html", false, false);
        WebActivity page = started();
        assertEquals(host + "/activity/page.html", loadedUrl(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.title_bar).getVisibility());

        UserInfoManager.getInstance().setToken("t1");
        WebActivity.openNewWebActivity(caller, "/activity/page.html", true, true);
        page = started();
        assertEquals(host + "/activity/page.html?token=t1", loadedUrl(page));
        assertEquals(View.GONE, page.findViewById(R.id.title_bar).getVisibility());
    }
}
