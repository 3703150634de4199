/*
 * Lets a logged-in user send free-text feedback and shows whether the server has replied to
 * earlier feedback. On create it binds the views, wires listeners, then asks the server for the
 * newest reply record to show or hide the reply-record entry. Every resume asks whether an unread
 * reply exists and toggles a round marker. The text watcher keeps the submit button and a
 * remaining-character counter in step with the 500-character limit. Submitting posts the token and
 * text through the base class request pipeline, whose start, success and failure callbacks below
 * drive a progress dialog and the result dialog or toast.
 */
package com.talrivex.magnifier.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bvin.lib.debug.SimpleLogger;
import cn.bvin.lib.module.net.volley.GsonRequest;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.controller.UserInfoManager;
import com.talrivex.magnifier.dialog.ProgressDialog;
import com.talrivex.magnifier.model.newmodel.ReplyRecord;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.network.RequestBuilder;
import com.talrivex.magnifier.network.SimpleErrorListener;
import com.talrivex.magnifier.utils.EmojiFilter;
import com.talrivex.magnifier.utils.MySelfUtil;
import com.talrivex.magnifier.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 吐槽
 */
public class FeedbackActivity extends BaseActivity<Response<String>> implements View.OnClickListener {

    private Button mSubmitCommentsBtn;
    private EditText mFeedbackEdit;
    private RelativeLayout mReplyRecordLayout;
    private RelativeLayout mFeedbackLayout;
    private TextView mWordCount;

    /**
     * Starts this screen from any context; the intent carries no extras.
     */
    public static void enter(Context context) {
        context.startActivity(new Intent(context,FeedbackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initViews assigns the view fields that initListener and the request
        // callbacks use, so swapping these calls would dereference null fields.
        parserIntent(getIntent());
        initData();
        initViews(R.layout.activity_feedback);
        initListener();
        //加载意见反馈的回复信息
        requestReplyRecord();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on every return to the foreground, so the marker is
        // refreshed after the user has read replies on another screen.
        requestUnreadReply();
    }

    private void requestReplyRecord() {

        // When no user is logged in nothing is sent and the entry keeps the visibility the layout
        // gives it.
        if (UserInfoManager.getInstance().isLogin()) {

            // Page 1 with one row asks only for the newest record, and that single record's reply
            // flag decides whether the entry is shown.
            new RequestBuilder<Response<ReplyRecord>>()
                    .url(ApiConfig.getFullUrl(ApiConfig.ApiURL.FEED_BACK_REPLY))
                    .put("token", UserInfoManager.getInstance().getToken())
                    .put("page", 1)
                    .put("rows", 1)
                    .type(new TypeToken<Response<ReplyRecord>>() {
                    }.getType())
                    .listener(new com.android.volley.Response.Listener<Response<ReplyRecord>>() {
                        @Override
                        public void onResponse(Response<ReplyRecord> response) {
                            if (response.isSuccess()) {
                                ReplyRecord replyRecord = response.getData();
                                // A null or empty list returns without touching the entry's
                                // visibility.
                                if (replyRecord.getOnlist() == null || replyRecord.getOnlist().isEmpty()) {
                                    return;
                                } else {
                                    ReplyRecord.ReplyRecordEntity replyRecordEntity = replyRecord.getOnlist().get(0);
                                    if (replyRecordEntity.isHaveReply()) {
                                        mReplyRecordLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        mReplyRecordLayout.setVisibility(View.GONE);
                                    }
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
    }

    private void requestUnreadReply() {
        if (UserInfoManager.getInstance().isLogin()) {

            new RequestBuilder<Response<ReplyRecord.ReplyRecordIsRead>>()
                    .url(ApiConfig.getFullUrl(ApiConfig.ApiURL.FEED_BACK_IS_READ))
                    .put("token", UserInfoManager.getInstance().getToken())
                    .type(new TypeToken<Response<ReplyRecord.ReplyRecordIsRead>>() {
                    }.getType())
                    .listener(new com.android.volley.Response.Listener<Response<ReplyRecord.ReplyRecordIsRead>>() {
                        @Override
                        public void onResponse(Response<ReplyRecord.ReplyRecordIsRead> response) {
                            if (response.isSuccess()) {
                                // An isbool of 1 shows the marker and 0 makes it invisible, so it
                                // keeps its space; any other value leaves the marker as it was.
                                if (response.getData().getIsbool() == 1) {
                                    findViewById(R.id.iv_found_feedback_round).setVisibility(View.VISIBLE);
                                } else if (response.getData().getIsbool() == 0) {
                                    findViewById(R.id.iv_found_feedback_round).setVisibility(View.INVISIBLE);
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
    }

    private void initListener() {
        mSubmitCommentsBtn.setOnClickListener(this);
        mReplyRecordLayout.setOnClickListener(this);
        mFeedbackLayout.setOnClickListener(this);
        mFeedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is measured after trimming, so text made only of spaces counts as empty
                // and keeps the button disabled.
                String inputCharacters = s.toString().trim();
                if (inputCharacters.length() == 0) {
                    mSubmitCommentsBtn.setEnabled(false);
                } else if (inputCharacters.length() < 450) {
                    if (mWordCount.getVisibility() == View.VISIBLE) {
                        mWordCount.setVisibility(View.GONE);
                    }
                    mSubmitCommentsBtn.setEnabled(true);
                } else if (inputCharacters.length() >= 450) {
                    //接近500字上限时显示剩余字数
                    if(mWordCount.getVisibility() == View.GONE){
                        mWordCount.setVisibility(View.VISIBLE);
                    }
                    // The count is 500 minus the trimmed length, e.g. 480 characters shows "20";
                    // the length filter set in initViews caps input at 500, so this never goes
                    // below zero.
                    mWordCount.setText(500 - inputCharacters.length()+"");
                    mSubmitCommentsBtn.setEnabled(true);
                }
            }
        });

        // Captured as a final local so the focus listener below can use it.
        final InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        mFeedbackEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the keyboard for the edit box and losing it hides it again,
                // keyed to the edit box's window token.
                if (hasFocus) {
                    imm.showSoftInput(mFeedbackEdit, 0);
                } else {
                    imm.hideSoftInputFromWindow(mFeedbackEdit.getWindowToken(), 0);
                }
            }
        });
    }

    @Override
    public void parserIntent(Intent intent) {
        super.parserIntent(intent);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        mFeedbackEdit = (EditText) findViewById(R.id.ed_feedback);
        mSubmitCommentsBtn = (Button) findViewById(R.id.btn_submit_comments);
        mReplyRecordLayout = (RelativeLayout) findViewById(R.id.reply_record_layout);
        mFeedbackLayout = (RelativeLayout) findViewById(R.id.feedback_layout);
        mWordCount = (TextView) findViewById(R.id.tv_word_count);
        // The emoji filter runs first, then the 500-character cap that matches the counter
        // arithmetic in the text watcher.
        mFeedbackEdit.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(500)});
        findViewById(R.id.customer_service_tel).setVisibility(View.GONE);
    }

    /**
     * 提交评论
     */
    private void submitComments() {
        String url = ApiConfig.getHost() + ApiConfig.ApiURL.FEEDBACK;
        Type type = new TypeToken<Response<String>>() {
        }.getType();
        Map<String, Object> mapParams = new ArrayMap<>();
        mapParams.put("token", UserInfoManager.getInstance().getToken());
        // The untrimmed text is sent, although the button state above is based on the trimmed
        // length.
        mapParams.put("feedback", mFeedbackEdit.getText().toString());
        // The activity itself is passed as both listener arguments, and addRequest hands the
        // request to the base class, which reports back through the onRequest callbacks below.
        GsonRequest<Response<String>> request = new GsonRequest<>(Request.Method.POST, url, mapParams, type, this, this);
        addRequest(request);
    }

    @Override
    public void onRequestStart(Request<Response<String>> request) {
        super.onRequestStart(request);
        // The progress dialog opened here is dismissed in both onRequestSuccess and
        // onRequestFailure.
        ProgressDialog.showProgressDialog(this);
    }


    @Override
    public void onRequestSuccess(Response<String> result) {
        super.onRequestSuccess(result);
        // The log call guards against a null result.
        SimpleLogger.log_e("onRequestSuccess", result != null ? result.getData() : null);
        ProgressDialog.dismissProgressDialog();
        // On success the dialog's button clears the edit box and closes the screen; a server-side
        // failure only shows its message, and a null result just leaves the progress dialog
        // dismissed.
        if (result != null && result.isSuccess()) {
            showAlertDialog(R.string.feedback_succes, R.string.positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mFeedbackEdit.setText("");
                    FeedbackActivity.this.finish();
                }
            }, false);
        } else if (result != null) {
            ToastUtil.showShortToastMsg(result.getMsg());
        }
    }

    @Override
    public void onRequestFailure(VolleyError error) {
        super.onRequestFailure(error);
        // An error whose message equals "empty string", ignoring case, is reported with the
        // contains-emoji message; every failure still dismisses the progress dialog.
        if ("empty string".equalsIgnoreCase(error.getMessage())) {
            ToastUtil.showShortToastMsg(R.string.contains_emoji);
        }
        ProgressDialog.dismissProgressDialog();
    }


    public void dialCustomerServiceTel(View v){

        // Only opens the call dialog; the view argument is not used.
        MySelfUtil.showCallDialog(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_comments:
                //开始请求
                submitComments();
                break;
            case R.id.reply_record_layout:
                Intent intent = new Intent(this, ReplyRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.feedback_layout:

                // Making the outer layout focusable and moving focus onto it takes focus from the
                // edit box, whose focus listener then hides the keyboard.
                if (!mFeedbackLayout.isFocused()) {
                    mFeedbackLayout.setFocusable(true);
                    mFeedbackLayout.setFocusableInTouchMode(true);
                    mFeedbackLayout.requestFocus();
                }
                break;
            default:
                break;
        }

    }

}
