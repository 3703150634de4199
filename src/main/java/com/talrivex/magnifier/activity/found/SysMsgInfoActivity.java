/*
 * Shows one system message in a title, time and content layout, fetched from the server by the
 * "id" intent extra.
 */
package com.talrivex.magnifier.activity.found;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.BaseActivity;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.model.gson.MessageInfoModel;
import com.talrivex.magnifier.network.RequestBuilder;
import com.talrivex.magnifier.network.SimpleErrorListener;
import com.talrivex.magnifier.utils.DateUtil;
import com.talrivex.magnifier.utils.TextUtil;
import com.talrivex.magnifier.utils.ToastUtil;

public class SysMsgInfoActivity extends BaseActivity{

	private TextView mTitle;
	private TextView mContent;
	private TextView mTime;
	
	@Override
    protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysmsg_info);
		
		initView();
		// initView must run first because the response listener writes into the three TextViews it
		// assigns.
		requestSysMsgInfo();
	}

	private void requestSysMsgInfo() {
		// Without a non-empty "id" no request is sent and the layout stays as inflated.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))){
			new RequestBuilder<com.talrivex.magnifier.model.newmodel.Response<MessageInfoModel>>()
			.url(ApiConfig.getFullUrl("/sms/message/systemMessageInfo"))
			.put("messageId", getIntent().getStringExtra("id"))
			.type(new TypeToken<com.talrivex.magnifier.model.newmodel.Response<MessageInfoModel>>() {}.getType())
			.listener(new Response.Listener<com.talrivex.magnifier.model.newmodel.Response<MessageInfoModel>>() {
				@Override
				public void onResponse(com.talrivex.magnifier.model.newmodel.Response<MessageInfoModel> response) {
					// On failure the server's message is shown as a toast and the views keep their
					// layout text.
					if (response.isSuccess()){
						mTitle.setText(response.getData().getTitle());
						// The update date is formatted by DateUtil and the content is passed
						// through TextUtil before display.
						mTime.setText(DateUtil.getTimeYYmm(response.getData().getUpdateDate()));
						mContent.setText(TextUtil.angleOfCharacter(response.getData().getContent()));
					}else{
						ToastUtil.showShortToastMsg(response.getMsg());
					}
					
				}
			})
			.errorListener(new SimpleErrorListener(true))
			.create()
			.send(getRequestTag());
		}
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.tv_title);
		mContent = (TextView) findViewById(R.id.tv_content);
		mTime = (TextView) findViewById(R.id.tv_time_header);
	}
	
}
