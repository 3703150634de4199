/*
 * Shows a pull-to-refresh list of articles from one section, five per page, with the first page
 * cached. On create it shows whatever is cached, then requests page 1. Pulling down resets to page
 * 1 and replaces both list and cache; pulling up requests the next page, whose articles are
 * appended unless their id is already listed. The page counter advances only after a page that has
 * data. Tapping a row opens the article's detail page, and two header texts open fixed pages.
 */
package com.talrivex.magnifier.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.web.WebActivity;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.information.Article;
import com.talrivex.magnifier.network.RequestBuilder;
import com.talrivex.magnifier.network.SimpleErrorListener;
import com.talrivex.magnifier.utils.ListUtil;
import com.talrivex.magnifier.utils.Storage;
import com.talrivex.magnifier.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资教育
 */

public class InvestmentSchoolActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView mPullToRefreshListView;
    private KnowledgeAdapter mKnowledgeAdapter;
    private List<Article> mArticleList;

    /**
     * Next page number to request; reset to 1 in initViews and on pull-down, incremented after
     * each page that has data.
     */
    private int mPageNo = 0;
    /**
     * A first page of exactly this many articles enables pulling up for more.
     */
    private static final int PAGE_SIZE = 5;
    private static final int layoutId = R.layout.activity_investment_school;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews looks up its children.
        setContentView(R.layout.activity_investment_school);
        initViews();
        // The cache is shown before the network request so the list is not blank while loading.
        updateViewsFromCache();
        requestKnowledgeList();
    }

    private void initViews() {

        findViewById(R.id.tv_base_knowledge).setOnClickListener(this);
        findViewById(R.id.tv_safe_knowledge).setOnClickListener(this);

        mPageNo = 1;
        // The adapter receives this list now, but the field is later replaced, so every change
        // reaches the adapter only through setArticleList.
        mArticleList = new ArrayList<>();
        mKnowledgeAdapter = new KnowledgeAdapter(this, mArticleList);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_lv_investment_school);
        setPullToRefreshListView(mPullToRefreshListView);
    }

    protected void setPullToRefreshListView(PullToRefreshListView pullToRefreshListView) {
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPageNo = 1;
                requestKnowledgeList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the current counter, which already points past the last page loaded.
                requestKnowledgeList();
            }
        });

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's item is cast to an article; a null item opens nothing.
                Article article = (Article) parent.getItemAtPosition(position);
                if (article != null) {
                    WebActivity.openKnowledgeDetail(InvestmentSchoolActivity.this,article.getId());
                }
            }
        });

        pullToRefreshListView.setAdapter(mKnowledgeAdapter);
    }

    private void updateViewsFromCache() {
        // This replaces the field; when nothing is cached the read can give null, and
        // updateArticleListView then leaves the adapter's list unchanged.
        mArticleList = (List<Article>) Storage.getInstance().
                readFromCache("article_school_cache", new TypeToken<List<Article>>() {
                }.getType());

        updateArticleListView();

    }

    private void requestKnowledgeList() {
        new RequestBuilder<ListResponse<Article>>()
                .url(ApiConfig.getFullUrl("/user/newsArticle/newsListBySection"))
                .put("pageNo", mPageNo)
                .put("pageSize", PAGE_SIZE)
                .put("section", 60)
                .type(new TypeToken<ListResponse<Article>>() {
                }.getType())
                .listener(new Response.Listener<ListResponse<Article>>() {
                    @Override
                    public void onResponse(ListResponse<Article> response) {

                        // The refresh indicator is stopped on every response before it is
                        // inspected.
                        completeRefresh();

                        if(response != null){
                            if(response.isSuccess()){

                                if (response.hasData()) {
                                    // Page 1 replaces the list and the cache; e.g. five articles
                                    // keep both pull directions, while three means no further page
                                    // and only pull-down remains. Later pages never change the
                                    // mode.
                                    if (mPageNo == 1) {
                                        Storage.getInstance().writeToCache("article_school_cache", response.getData());
                                        mArticleList = response.getData();
                                        mPullToRefreshListView.setMode(
                                                mArticleList.size() == PAGE_SIZE ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else {
                                        appendArticleList(response.getData());
                                    }

                                    updateArticleListView();
                                    // After page 1 loads the counter becomes 2, so the next
                                    // pull-up asks for page 2.
                                    mPageNo++;
                                }else{
                                    // An empty page 1 clears the list; an empty later page leaves
                                    // the list and the counter unchanged.
                                    if(mPageNo == 1){
                                        mArticleList = new ArrayList<>();
                                        updateArticleListView();
                                    }

                                }

                            }else{
                                ToastUtil.showShortToastMsg(response.getMsg());
                            }
                        }

                    }
                })
                .errorListener(new SimpleErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        // Errors also stop the refresh indicator, after the default error
                        // handling.
                        completeRefresh();
                    }
                })
                .create()
                .send(getRequestTag());

    }


    private void completeRefresh() {
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    private void updateArticleListView(){
        // A null list (no cache yet) is never handed to the adapter, so it keeps showing what it had.
        if (mArticleList != null) {
            mKnowledgeAdapter.setArticleList(mArticleList);
        }
    }

    private void appendArticleList(List<Article> data) {
        // Articles are compared by id against the current list; e.g. if ids 7 and 8 are shown and
        // a page brings 8 and 9, only 9 is appended.
        List<Article> appendData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            Article article = data.get(i);
            if (!isExist(article)) {
                appendData.add(article);
            }
        }
        mArticleList.addAll(appendData);
    }

    private boolean isExist(Article article) {
        for (int i = 0; i < mArticleList.size(); i++) {
            // The first matching id ends the scan.
            if (article.getId() == mArticleList.get(i).getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_base_knowledge:
                WebActivity.openNewWebActivity(this, "/activity/churches/basic.html ", false, false);
                break;
            case R.id.tv_safe_knowledge:
                WebActivity.openNewWebActivity(this, "/activity/churches/safe.html ", false, false);
                break;
        }
    }

    private class KnowledgeAdapter extends BaseAdapter {

        private Context context;
        private List<Article> mArticleList;

        public KnowledgeAdapter(Context context,List<Article> articleList){
            this.context = context;
            mArticleList = articleList;
        }

        /**
         * Swaps in the given list reference and redraws; the adapter does not copy it.
         */
        public void setArticleList(List<Article> articleList) {
            mArticleList = articleList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mArticleList.size();
        }

        @Override
        public Article getItem(int position) {
            return mArticleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_investment_school, null);
                holder.iv_knowledge_icon = (ImageView) convertView.findViewById(R.id.iv_knowledge_icon);
                holder.tv_knowledge_title = (TextView) convertView.findViewById(R.id.tv_knowledge_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Article article = getItem(position);

            // The banner is loaded only when the article has an image URL; else a recycled row
            // drops its pending load and shows the default banner.
            if(!TextUtils.isEmpty(article.getBannerUrl())){
                Picasso.with(context).load(article.getBannerUrl()).into(holder.iv_knowledge_icon);
            } else {
                Picasso.with(context).cancelRequest(holder.iv_knowledge_icon);
                holder.iv_knowledge_icon.setImageResource(R.drawable.article_banner);
            }
            holder.tv_knowledge_title.setText(article.getTitle());
            return convertView;
        }

        /**
         * Caches a row's views in its tag so a recycled row skips the lookups.
         */
        class ViewHolder {
            ImageView iv_knowledge_icon;
            TextView tv_knowledge_title;
        }

    }
}
