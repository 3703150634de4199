/*
 * Runs a recharge through an H5 payment SDK. The chosen amount is sent to the server, which
 * returns a prepared, signed order. That order is copied field by field into a PaymentParam and
 * passed to the SDK's activity. The SDK's outcome returns through onActivityResult, which shows
 * its description and finishes on a successful pay state. onPayClickListener is the entry point;
 * the base class's init hooks are left empty or only log. FRMS is initialised on each resume and
 * freed on destroy.
 */
package com.talrivex.magnifier.activity.account.coin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.bvin.lib.debug.SimpleLogger;
import cn.com.bsfit.android.controller.FingerPrintData;
import cn.com.bsfit.android.fingerprint.FRMS;
import cn.sumpay.payment.plug.H5PaymentActivity;
import cn.sumpay.payment.plug.params.PayResVo;
import cn.sumpay.payment.plug.params.PaymentParam;
import cn.sumpay.payment.plug.utils.Pay_State;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.controller.UserInfoManager;
import com.talrivex.magnifier.dialog.ProgressDialog;
import com.talrivex.magnifier.model.gson.coin.PrepareInfoTTFModel;
import com.talrivex.magnifier.network.RequestBuilder;
import com.talrivex.magnifier.network.SimpleErrorListener;
import com.talrivex.magnifier.utils.ToastUtil;

import java.net.URLEncoder;
import java.text.DecimalFormat;

public class TTFRechargeActivity extends BaseRechargeActivity {

	/**
	 * Set only by a successful payOrder reply; goPay reads every field from it, so it must be set
	 * before goPay runs.
	 */
	private PrepareInfoTTFModel mPrepareInfoTTFModel;

	@Override
	public void initEditText() {
		SimpleLogger.Log_e("TTFRechargeActivity   ");
	}

	@Override
	public void initPayTypeBtn() {
	}

	@Override
	public void initKuaiJieBtn() {
	}

	@Override
	public void onPayClickListener(long amt, int position) {
		// The position is ignored; only the amount is sent.
		requestTTFInfo(amt);
	}

	private void requestTTFInfo(long amtL) {
		// "#.00" always gives two fraction digits, for example 100 becomes "100.00"; below 1 there
		// is no leading zero, so 0 becomes ".00".
		String amt = new DecimalFormat("#.00").format(amtL);

		ProgressDialog.showProgressDialog(this);

		String url = ApiConfig.getFullUrl("/financy/ttpay/payOrder");
		Log.e("ttf", url);

		// Sends the token, the formatted amount and terminal_type 1; the reply's data is parsed as
		// PrepareInfoTTFModel.
		new RequestBuilder<>()
				.url(url)
				.put("token", UserInfoManager.getInstance().getToken())
				.put("amt", amt)
				.put("terminal_type", 1)
				.type(new TypeToken<com.talrivex.magnifier.model.newmodel.Response<PrepareInfoTTFModel>>() {
				}.getType())
				.listener(
						new Response.Listener<com.talrivex.magnifier.model.newmodel.Response<PrepareInfoTTFModel>>() {
							@Override
							public void onResponse(com.talrivex.magnifier.model.newmodel.Response<PrepareInfoTTFModel> response) {
								// The dialog is closed on both success and error; a non-success
								// reply does nothing more.
								ProgressDialog.dismissProgressDialog();

								Log.e("ttf", response.toString());
								if (response.isSuccess()) {
									mPrepareInfoTTFModel = response.getData();
									// goPay never reads its FingerPrintData argument, so null is
									// passed.
									goPay(null);
								}
							}
						}
				)
				.errorListener(new SimpleErrorListener(true) {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ProgressDialog.dismissProgressDialog();
						super.onErrorResponse(volleyError);

					}
				})
				.create().send(getRequestTag());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the SDK activity, while onDestroy frees
		// it once.
		FRMS.getInstance().init(TTFRechargeActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FRMS.getInstance().free();
	}

	/**
	 * Apart from URL-encoding the sign, each value is copied unchanged from the server's order,
	 * and the SDK activity is started with request code 1.
	 */
	public void goPay(FingerPrintData data) {

		//初始化支付参数
		PaymentParam paymentParam = new PaymentParam();

		paymentParam.setCard_holder_name(mPrepareInfoTTFModel.getUserName());
		paymentParam.setCre_no(mPrepareInfoTTFModel.getCertNo());

		//sign签名需要URL编码
		paymentParam.setSign(URLEncoder.encode(mPrepareInfoTTFModel.getSign()));

		paymentParam.setSign_type(mPrepareInfoTTFModel.getSignType());
		paymentParam.setMer_id(mPrepareInfoTTFModel.getMerId());
		paymentParam.setApp_id(mPrepareInfoTTFModel.getAppId());
		paymentParam.setCstno(mPrepareInfoTTFModel.getCstno());
		paymentParam.setOrder_no(mPrepareInfoTTFModel.getOrderNo());
		paymentParam.setOrder_time(mPrepareInfoTTFModel.getOrderTime());
		paymentParam.setOrder_amt(mPrepareInfoTTFModel.getOrderAmt());
		paymentParam.setNotify_url(mPrepareInfoTTFModel.getNotifyUrl());
		paymentParam.setVersion(mPrepareInfoTTFModel.getVersion());
		paymentParam.setTimestamp(mPrepareInfoTTFModel.getTimestamp());
		paymentParam.setGoods_name(mPrepareInfoTTFModel.getGoodsName());
		paymentParam.setGoods_num(mPrepareInfoTTFModel.getGoodsNum());
		paymentParam.setGoods_type(mPrepareInfoTTFModel.getGoodsType());
		paymentParam.setLogistics(mPrepareInfoTTFModel.getLogistics());
		//交易码
		paymentParam.setTrade_code(mPrepareInfoTTFModel.getTradeCode());
		//指纹
		paymentParam.setFinger_id(mPrepareInfoTTFModel.getFingerId());

		paymentParam.setAddress(mPrepareInfoTTFModel.getAddress());
		paymentParam.setRemark(mPrepareInfoTTFModel.getRemark());

		paymentParam.setCur_type(mPrepareInfoTTFModel.getCurType());
		paymentParam.setReturn_url(mPrepareInfoTTFModel.getReturnUrl());
		paymentParam.setService(mPrepareInfoTTFModel.getService());
		paymentParam.setTerminal_type(mPrepareInfoTTFModel.getTerminalType());

		Log.e("ttf", "param:>>>" + paymentParam.toString());

		Bundle bundle = new Bundle();
		bundle.putSerializable("PaymentParam", paymentParam);//参数
		//H5支付sdk入口Activity
		Intent it = new Intent(this, H5PaymentActivity.class);
		it.putExtras(bundle);
		startActivityForResult(it, 1);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 支付页被直接关闭时没有返回数据
		if (data == null) {
			return;
		}
		// The SDK reports its outcome in the "Pay_State" extra and details in "PayResVo"; neither
		// requestCode nor resultCode is checked.
		Pay_State state = (Pay_State) data.getSerializableExtra("Pay_State");
		PayResVo vo = (PayResVo) data.getSerializableExtra("PayResVo");

		Log.e("ttf", "code:" + state.result + ",   " + Pay_State.OK_PAY.result);
		// The state's description is shown for every outcome, successful or not.
		ToastUtil.showShortToastMsg(state.desc);
		if (vo != null) {
			Log.e("ttf","vo:       "+vo.toString());
		}
		// Only a result equal to OK_PAY's code finishes the activity; any other state keeps it
		// open so the user can pay again.
		if (state.result == Pay_State.OK_PAY.result) {
			finish();
		}
	}

}
