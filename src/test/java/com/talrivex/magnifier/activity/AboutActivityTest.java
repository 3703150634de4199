/*
 * Tests the about screen against the stub API server. It checks the shown version and the
 * up-to-date answer, both in the version row and as a toast. It then raises the stub's appVersion
 * so an update dialog appears, whose positive button opens the download link. Last, it opens the
 * online-service page and reads it over the network.
 */
package com.talrivex.magnifier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrivex.magnifier.Host;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndChecksForUpdates() throws Exception {
        ApiServer api = Host.api();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        TextView row = about.findViewById(R.id.about_item_version).findViewById(R.id.about_item_content);
        // The row is filled only after the server answers, so the main looper runs until the text
        // arrives.
        assertTrue(Host.loopUntil(() -> "已是最新版本".contentEquals(row.getText())));

        about.findViewById(R.id.about_item_version).performClick();
        assertTrue(Host.loopUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));

        JsonObject latest = api.data.getAsJsonObject("appVersion");
        // With the stub reporting 1.1.0, the next check offers an update; the finally block puts
        // 1.0.0 back so the stub data stays as other tests expect.
        latest.addProperty("version", "1.1.0");
        try {
            about.findViewById(R.id.about_item_version).performClick();
            assertTrue(Host.loopUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(Host.loopUntil(() -> shadowOf(about).peekNextStartedActivity() != null));
            Intent download = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals(api.host() + "/download/magnifier.apk", download.getDataString());
        } finally {
            latest.addProperty("version", "1.0.0");
        }

        about.findViewById(R.id.item_online_customer).performClick();
        // Builds a real WebActivity from the started intent to learn which url its WebView was
        // asked to load.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        // Fetching the url proves the stub serves that page; the "\\A" delimiter reads the whole
        // stream as one token.
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) { // a 404 throws
            assertTrue(page.useDelimiter("\\A").next().contains("<h1>在线客服</h1>"));
        }
    }
}
