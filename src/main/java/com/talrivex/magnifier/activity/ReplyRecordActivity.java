/*
 * Shows the feedback the user sent together with its replies, fetched once in onCreate as page 1
 * of at most ROWS entries and appended to an ArrayAdapter that draws each row from
 * adapter_reply_record. Only that first page is ever asked for; a failed answer shows the server's
 * message and leaves the list empty.
 */
package com.talrivex.magnifier.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.controller.UserInfoManager;
import com.talrivex.magnifier.model.newmodel.ReplyRecord;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.network.RequestBuilder;
import com.talrivex.magnifier.network.SimpleErrorListener;
import com.talrivex.magnifier.utils.DateUtil;
import com.talrivex.magnifier.utils.ToastUtil;

/**
 * 意见反馈的回复记录（列出后服务器即将回复标为已读）
 */
public class ReplyRecordActivity extends BaseActivity {

    /**
     * Page size sent as rows; with page fixed at 1, records beyond the first 50 are never shown.
     */
    private static final int ROWS = 50;

    private ReplyRecordAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews creates mAdapter, and it runs before the request so the adapter exists when
        // the answer arrives.
        initViews(R.layout.activity_reply_record);
        requestReplyRecord();
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        mAdapter = new ReplyRecordAdapter();
        ((ListView) findViewById(R.id.lv_reply_record)).setAdapter(mAdapter);
    }

    private void requestReplyRecord() {
        new RequestBuilder<Response<ReplyRecord>>()
                .url(ApiConfig.getFullUrl(ApiConfig.ApiURL.FEED_BACK_REPLY))
                .put("token", UserInfoManager.getInstance().getToken())
                .put("page", 1)
                .put("rows", ROWS)
                .type(new TypeToken<Response<ReplyRecord>>() {
                }.getType())
                .listener(new com.android.volley.Response.Listener<Response<ReplyRecord>>() {
                    @Override
                    public void onResponse(Response<ReplyRecord> response) {
                        if (response.isSuccess()) {
                            // A success with no data or a null list adds nothing, leaving the list
                            // empty.
                            if (response.hasData() && response.getData().getOnlist() != null) {
                                // addAll appends; since the request runs once per onCreate, the
                                // list is not filled twice.
                                mAdapter.addAll(response.getData().getOnlist());
                            }
                        } else {
                            ToastUtil.showShortToastMsg(response.getMsg());
                        }
                    }
                })
                .errorListener(new SimpleErrorListener())
                .create()
                .send(getRequestTag());
    }

    private class ReplyRecordAdapter extends ArrayAdapter<ReplyRecord.ReplyRecordEntity> {

        ReplyRecordAdapter() {
            // Resource id 0 is never inflated by the base class, because getView below builds
            // every row itself.
            super(ReplyRecordActivity.this, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, so every text field below is set on each call and no text
                // from an earlier row survives.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_reply_record, parent, false);
            }
            ReplyRecord.ReplyRecordEntity entity = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_feedback)).setText(entity.getFeedback());
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(DateUtil.getTimeYYmm(entity.getCreateDate()));
            TextView reply = (TextView) convertView.findViewById(R.id.tv_reply);
            // Without a reply, the row shows the no_reply_yet string instead of the reply field.
            reply.setText(entity.isHaveReply() ? entity.getReply() : getString(R.string.no_reply_yet));
            return convertView;
        }
    }
}
