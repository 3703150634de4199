/*
 * Tests the investment school list against the stub server and drives pulls by calling the list's
 * refresh listener directly. The first test pages articles five at a time and checks that shifting
 * the data between pages neither repeats nor loses an article. It also checks that a new screen
 * first shows the cached list and then the server's, and that an item click and the
 * safety-knowledge row open pages holding the expected titles. The second test checks that an
 * empty first page leaves the list empty and that a later empty refresh clears it.
 */
package com.talrivex.magnifier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrivex.magnifier.Host;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.web.WebActivity;
import com.talrivex.magnifier.model.newmodel.information.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class InvestmentSchoolActivityTest {

    @Test
    public void pagesArticlesCachesThemAndOpensOne() throws Exception {
        ApiServer api = Host.api();
        InvestmentSchoolActivity school = Robolectric.buildActivity(InvestmentSchoolActivity.class).setup().get();
        ListView list = listOf(school);
        // The first page holds five articles.
        assertTrue(Host.loopUntil(() -> articles(list) == 5));
        JsonArray all = api.data.getAsJsonArray("articles"), shifted = new JsonArray();
        shifted.add(JsonParser.parseString("{\"id\":99,\"section\":60,\"title\":\"新文章\"}"));
        // Prepending one article moves every article one place later in the data.
        shifted.addAll(all); // page 2 now starts with the last article of page 1
        api.data.add("articles", shifted);
        try {
            pull(school, false);
            // The list held the old first five; page 2 of the shifted data holds the old fifth to
            // ninth, so 9 rows rather than 10 means the repeated fifth was not added twice.
            assertTrue(Host.loopUntil(() -> articles(list) == 9));
            pull(school, true);
            // Pulling down replaces the list with page 1 of the shifted data, which now starts
            // with id 99.
            assertTrue(Host.loopUntil(() -> articles(list) == 5 && article(list, 0).getId() == 99));
        } finally {
            // The original array goes back even if an assertion fails, since later steps and tests
            // read it.
            api.data.add("articles", all);
        }

        InvestmentSchoolActivity again;
        synchronized (api) { // the server answers only after the cache was seen
            again = Robolectric.buildActivity(InvestmentSchoolActivity.class).setup().get();
            // Holding the stub's lock while the new screen is built means its first row must come
            // from the cache, which the last refresh left starting with id 99.
            assertEquals(99, article(listOf(again), 0).getId());
        }
        // Once the lock is released, the server's restored data replaces the cached rows, starting
        // with id 1.
        assertTrue(Host.loopUntil(() -> article(listOf(again), 0).getId() == 1));

        listOf(again).performItemClick(null, 2, 0);
        // The detail url carries the clicked article's id, and its page must contain that
        // article's title.
        assertEquals(api.host() + "/user/newsArticle/detail?id=2", loadedUrl(again, "K线入门"));
        again.findViewById(R.id.tv_safe_knowledge).performClick();
        // The url is trimmed before comparing because it can carry surrounding whitespace;
        // loadedUrl trims it before fetching too.
        assertEquals(api.host() + "/activity/churches/safe.html", loadedUrl(again, "安全知识").trim());
    }

    @Test
    public void anEmptyFirstPageEmptiesTheList() throws Exception {
        ApiServer api = Host.api();
        JsonArray all = api.data.getAsJsonArray("articles");
        api.data.add("articles", new JsonArray());
        try {
            InvestmentSchoolActivity school = Robolectric.buildActivity(InvestmentSchoolActivity.class).setup().get();
            ListView list = listOf(school);
            long answered = System.currentTimeMillis() + 1000;
            // There is no row count to wait for, so the looper runs for about a second to let the
            // empty answer arrive before counting.
            Host.loopUntil(() -> System.currentTimeMillis() > answered);
            assertEquals(0, articles(list));
            api.data.add("articles", all);
            pull(school, true);
            assertTrue(Host.loopUntil(() -> articles(list) == 5));
            api.data.add("articles", new JsonArray());
            pull(school, true);
            // A refresh to an empty first page must clear the five rows rather than keep them.
            assertTrue(Host.loopUntil(() -> articles(list) == 0));
        } finally {
            api.data.add("articles", all);
        }
    }

    private static ListView listOf(InvestmentSchoolActivity school) {
        return ((PullToRefreshListView) school.findViewById(R.id.pull_lv_investment_school)).getRefreshableView();
    }

    private static int articles(ListView list) {
        // Counts only data rows, leaving out the pull-to-refresh list's header and footer views.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static Article article(ListView list, int i) {
        // ListView positions include headers, so the index is moved past them.
        return (Article) list.getItemAtPosition(list.getHeaderViewsCount() + i);
    }

    /** What the list's own gesture handling calls at the end of a pull down or up. */
    @SuppressWarnings("unchecked")
    private static void pull(InvestmentSchoolActivity school, boolean down) throws Exception {
        // The listener is read from the library's private field by reflection, so the field name
        // must match the library's.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshListView view = school.findViewById(R.id.pull_lv_investment_school);
        PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(view);
        if (down) listener.onPullDownToRefresh(view);
        else listener.onPullUpToRefresh(view);
    }

    /** The url of the WebActivity the school started, whose page must hold the text. */
    private static String loadedUrl(InvestmentSchoolActivity school, String text) throws Exception {
        // getNextStartedActivity removes the intent it answers, so each call looks at the next
        // start the school made.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(school).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        try (Scanner page = new Scanner(new URL(url.trim()).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains(text));
        }
        return url;
    }
}
