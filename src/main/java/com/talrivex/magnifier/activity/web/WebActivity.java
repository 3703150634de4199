/*
 * In-app browser: the static openers turn a path into a full URL with ApiConfig, optionally add
 * the user's token, and start this screen with the URL and a title-bar flag as extras. initViews
 * reads both extras, hides the bar if asked and loads the URL with JavaScript on, keeping
 * navigation inside the WebView and copying each page title into the bar.
 */
package com.talrivex.magnifier.activity.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.BaseActivity;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.controller.UserInfoManager;
import com.talrivex.magnifier.widget.TitleBar;

/**
 * 网页: loads host + path in a WebView under a TitleBar that shows the page's title.
 */
public class WebActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_HIDE_TITLE_BAR = "hideTitleBar";

    /** 知识详情 */
    public static void openKnowledgeDetail(Context context, int articleId) {
        // Example: article 42 opens the path /user/newsArticle/detail?id=42 without a token and
        // with the title bar shown.
        openNewWebActivity(context, "/user/newsArticle/detail?id=" + articleId, false, false);
    }

    /**
     * @param appendToken  add the logged-in user's token to the page's query
     * @param hideTitleBar show the page without the TitleBar
     */
    public static void openNewWebActivity(Context context, String path, boolean appendToken, boolean hideTitleBar) {
        String url = ApiConfig.getFullUrl(path);
        // A logged-out user gets the page without a token even when appendToken is true.
        if (appendToken && UserInfoManager.getInstance().isLogin()) {
            // Uri.Builder encodes the value and adds it after any query already present, so a path
            // like the knowledge example ends in ?id=42&token=....
            url = Uri.parse(url).buildUpon()
                    .appendQueryParameter("token", UserInfoManager.getInstance().getToken()).toString();
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_HIDE_TITLE_BAR, hideTitleBar);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(R.layout.activity_web);
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        final TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        if (getIntent().getBooleanExtra(EXTRA_HIDE_TITLE_BAR, false)) {
            titleBar.setVisibility(View.GONE);
        }
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps clicked links loading in this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title still updates while the bar is hidden.
                titleBar.setTitle(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
