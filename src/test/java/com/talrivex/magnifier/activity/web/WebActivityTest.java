package com.talrivex.magnifier.activity.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

    @Test
    public void theFlagsAddTheTokenAndHideTheTitleBar() {
        // without them it loads host + path: InvestmentSchoolActivityTest opens an article so
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfoManager.getInstance().setToken("t1");
        WebActivity.openNewWebActivity(caller, "/activity/page.html", true, true);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(caller.getString(R.string.api_host) + "/activity/page.html?token=t1",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.title_bar).getVisibility());
    }
}
