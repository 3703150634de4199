package com.talrivex.magnifier.activity.account.coin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.BaseActivity;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.controller.UserInfoManager;
import com.talrivex.magnifier.dialog.ProgressDialog;
import com.talrivex.magnifier.model.gson.coin.PrepareInfoHFBModel;
import com.talrivex.magnifier.model.gson.coin.PrepareInfoQWWapModel;
import com.talrivex.magnifier.network.RequestBuilder;
import com.talrivex.magnifier.network.SimpleErrorListener;
import com.talrivex.magnifier.utils.ToastUtil;
import com.talrivex.magnifier.widget.TitleBar;

import java.util.List;

public class RechargeQWWapActivity extends BaseActivity {

	private PrepareInfoQWWapModel mPrepareInfoQWWapModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


	    // The extra must hold a PrepareInfoQWWapModel, because loadUrl below and every poll
	    // dereference it.
	    mPrepareInfoQWWapModel = (PrepareInfoQWWapModel) getIntent()
                .getSerializableExtra("model");

	    setContentView(R.layout.activity_recharge_qwwap);

	    TitleBar titleBar = (TitleBar) findViewById(R.id.actionBar);

	    titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    finish();
		    }
	    });

	    final WebView webView = (WebView) findViewById(R.id.webview_qw);


	    WebSettings webSettings = webView.getSettings();
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setAllowFileAccess(true);// 允许访问文件

	    webSettings.setBuiltInZoomControls(true);
	    webView.getSettings().setJavaScriptEnabled(true);
		// Closed by onPageFinished, or by the first poll response if that arrives sooner.
		ProgressDialog.showProgressDialog(this);
	    webView.loadUrl(mPrepareInfoQWWapModel.getFinalUrl());

	    webView.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView this URL was dealt with here, so it does not
				// load it itself.
				boolean handled = true;
			    //非http请求
			    if (url.startsWith("weixin://wap/pay?")) {
				    boolean available = isWeixinAvailable(RechargeQWWapActivity.this);
				    if (available) {
					    //启动微信支付wap支付
					    Intent intent = new Intent();
					    intent.setAction(Intent.ACTION_VIEW);
					    intent.setData(Uri.parse(url));
					    startActivity(intent);
				    } else {
					    Toast.makeText(RechargeQWWapActivity.this, "请先安装微信应用！", Toast.LENGTH_LONG).show();
					    handled = false;
				    }
			    } else {

				    // Other URLs get the default WebViewClient answer, so the WebView loads them
				    // normally.
				    handled = super.shouldOverrideUrlLoading(view, url);
			    }
				return handled;
		    }

		    @Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
			    super.onPageStarted(view, url, favicon);

				Log.e("qw", "url:" + url);
		    }


		    @Override
		    public void onPageFinished(WebView view, String url) {
			    // Runs on every page finish, including redirects, so it may be called after the
			    // dialog is already closed.
			    ProgressDialog.dismissProgressDialog();
			    super.onPageFinished(view, url);
		    }
	    });


    }

	/**
	 * Created during construction on the main thread, so mRunnable and each poll run on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Lets onPause remove callbacks only after onResume has posted them.
	 */
	private boolean mHandlerIsStart = false;

	@Override
	protected void onResume() {
		super.onResume();
		// Polls the pay status while the page is shown; onPause stops it.
		mHandler.post(mRunnable);
		mHandlerIsStart = true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mHandlerIsStart) {

			mHandler.removeCallbacks(mRunnable);
			mHandlerIsStart = false;
		}
	}

	/**
	 * Each run makes at most one status query and then reposts itself 1000 ms later, so ticks
	 * continue until onPause removes the callback.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			requestPayStatus();
			mHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Walks every installed package and returns true on the first exact match of the name below;
	 * returns false when the list is null or nothing matches.
	 */
	public static boolean isWeixinAvailable(Context context) {
		final PackageManager packageManager = context
				.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}

		return false;
	}


	private void requestPayStatus() {
		// Sends only when mRequestIsComplete is true; both callbacks set it back to true.
		if (mRequestIsComplete) {
			// Cleared before sending so ticks during the round trip do nothing; for example, a
			// reply taking 2.5 s lets two ticks pass without a request.
			mRequestIsComplete = false;
			String url = ApiConfig.getFullUrl("/financy/qwpay/payStatus");
			// The reply is parsed with PrepareInfoHFBModel as its data type, but only isSuccess is
			// read.
			new RequestBuilder<>()
					.url(url)
					.put("token", UserInfoManager.getInstance().getToken())
					.put("orderId", mPrepareInfoQWWapModel.getOrderId())
					.type(new TypeToken<com.talrivex.magnifier.model.newmodel.Response<PrepareInfoHFBModel>>() {
					}.getType())
					.listener(
							new Response.Listener<com.talrivex.magnifier.model.newmodel.Response<PrepareInfoHFBModel>>() {
								@Override
								public void onResponse(com.talrivex.magnifier.model.newmodel.Response<PrepareInfoHFBModel> response) {
									mRequestIsComplete = true;
									ProgressDialog.dismissProgressDialog();

									Log.e("qw",response.toString());
									// On success the activity finishes and onPause then stops
									// polling; a non-success reply leaves polling running.
									if (response.isSuccess()) {
										finish();
										ToastUtil.showShortToastMsg("支付成功！");
									}
								}
							}
					)
					.errorListener(new SimpleErrorListener(false) {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							super.onErrorResponse(volleyError);

							// Reopens the gate so the next tick retries after a failed request.
							mRequestIsComplete = true;

						}
					})
					.create().send(getRequestTag());

		}
	}

	/**
	 * Starts true so the first tick after onResume sends at once.
	 */
	private boolean mRequestIsComplete = true;
}
