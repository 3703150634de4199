/*
 * Runs the bank card screen for the current user: it shows either the bound card or a form to add
 * or re-verify one, based on the status string in the launch intent. onCreate picks the layout
 * from that status, then fetches the user's real name and ID number; the reply is stored in
 * UserInfoManager and redrawn into the form. The card field formats its digits live and enables
 * the add button from 16 digits up. The bank name comes back from BankChooseActivity through
 * onActivityResult, and the bind request's reply comes back through mHandlerBindBank, which saves
 * the card and may open the withdraw or recharge screen.
 */
package com.talrivex.magnifier.activity.account.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.bvin.lib.debug.SimpleLogger;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.BaseActivity;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.config.ViewConfig;
import com.talrivex.magnifier.controller.UserInfoManager;
import com.talrivex.magnifier.dialog.ProgressDialog;
import com.talrivex.magnifier.model.newmodel.account.CheckBankCard;
import com.talrivex.magnifier.model.newmodel.account.CheckUsername;
import com.talrivex.magnifier.network.RequestBuilder;
import com.talrivex.magnifier.network.SimpleErrorListener;
import com.talrivex.magnifier.network.http.HttpServiceHelper;
import com.talrivex.magnifier.utils.TextUtil;
import com.talrivex.magnifier.utils.ToastUtil;
import com.talrivex.magnifier.utils.Util;
import com.talrivex.magnifier.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BankCardManagerActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent key for the card status. It is read with getStringExtra, so callers must put a String
	 * such as "1", as enter() does.
	 */
	public static final String EXTRA_BANK_STATU = "EXTRA_BANK_STATU";
	/**
	 * Request code used for both the withdraw and recharge screens; onActivityResult forwards
	 * their result and closes this screen.
	 */
	protected static final int REQUEST_CODE_BANKCARD = 0;
	private TitleBar	mTitleBar;
	private TextView	tv_card_descript;
	private TextView	tv_bank_name;
	private TextView	textview_realname;
	private TextView	textview_id;
	private EditText	edittext_bankcard;
	/**
	 * True while m_TextView_format is attached to layout_bankcard_tip, so the watcher adds it once
	 * and removes it only when attached.
	 */
	private boolean		m_bFormatExist	= false;
	private TextView	m_TextView_format;
	private ImageView	imageview_bankcard_clear;
	private Button		btn_add;
	private Spinner		spin_bank;
	private ArrayAdapter<String>	mBankAdapter = null;
	private LinearLayout	layout_manager_bankcard;
	private LinearLayout	layout_add_bankcard;
	private ImageView	imageview_bank_logo;
	private LinearLayout	layout_bankcard_tip;
	private HttpServiceHelper mHttpServiceHelper = new HttpServiceHelper();
	private TextView mTvBank;
	/**
	 * Bank name sent in the bind request; set only by a RESULT_OK reply from BankChooseActivity.
	 */
	private String	 mBankname;
	/**
	 * Request code for BankChooseActivity, kept apart from REQUEST_CODE_BANKCARD so
	 * onActivityResult can tell the two replies apart.
	 */
	public static final int REQ_CHOOSE_BANK = 1001;

	/**
	 * 0-没有认证银行信息 1-认证银行可以提现 2-银行信息需要重新认证
	 */
	String			status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Status must be read before initLayout, which chooses the layout from it.
		status = intent.getStringExtra(EXTRA_BANK_STATU);
		setContentView(R.layout.activity_bankcard_manager);
		initUI();
		initListener();
		initLayout();
		// Runs after initLayout, so the real name and ID already in UserInfoManager are shown
		// until the server reply replaces them.
		requestRealNameStatus();
	}

	
	/**
	 * Starts this screen with userAction kept as an int extra and bankcardStatus turned into the
	 * String that onCreate reads; for example, 2 becomes "2".
	 */
	public static void enter(Context context, int userAction, int bankcardStatus)
	{
		Intent intent = new Intent(context, BankCardManagerActivity.class);
		intent.putExtra("EXTRA_USER_ACTION", userAction);
		intent.putExtra(EXTRA_BANK_STATU, bankcardStatus + "");
		context.startActivity(intent);
	}
	
	private void initUI() 
	{
		mTitleBar =(TitleBar) findViewById(R.id.title_bar);
		mTvBank = (TextView) findViewById(R.id.tv_bank);
		tv_card_descript = (TextView)findViewById(R.id.tv_card_descript);
		tv_bank_name = (TextView)findViewById(R.id.tv_bank_name);
		textview_realname = (TextView)findViewById(R.id.textview_realname);
		textview_id = (TextView)findViewById(R.id.textview_id);
		edittext_bankcard = (EditText)findViewById(R.id.edittext_bankcard);
		imageview_bank_logo = (ImageView)findViewById(R.id.imageview_bank_logo);
		imageview_bankcard_clear = (ImageView)findViewById(R.id.imageview_bankcard_clear);
		layout_manager_bankcard = (LinearLayout)findViewById(R.id.layout_manager_bankcard);
		layout_add_bankcard = (LinearLayout)findViewById(R.id.layout_add_bankcard);
		layout_bankcard_tip = (LinearLayout)findViewById(R.id.layout_bankcard_tip);
		spin_bank = (Spinner)findViewById(R.id.spin_bank);
		btn_add = (Button)findViewById(R.id.btn_add);
		imageview_bankcard_clear.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		// Hidden at first, because the card field starts empty and the text watcher shows it only
		// once there are digits.
		imageview_bankcard_clear.setVisibility(View.INVISIBLE);
	
		//添加提示
		m_TextView_format = new TextView(this);
		m_TextView_format.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		m_TextView_format.setTextColor(getResources().getColor(
				R.color.color_orange));
		m_TextView_format.setPadding(10, 15, 10, 15);
		m_TextView_format.setTextSize(24);
		m_TextView_format.setSingleLine(true);
		m_TextView_format.setEllipsize(TextUtils.TruncateAt.END);
		
		mBankAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ViewConfig.NEW_BANKS);
		mBankAdapter.setDropDownViewResource(R.layout.spinner_item_style_normal);
		spin_bank.setAdapter(mBankAdapter);
		mTvBank.setOnClickListener(this);
	}

	private void initLayout() {

		// A missing status extra closes the screen, because every branch below needs a status.
		if (status == null) {
			finish();
		} else if (status.equals("1")) { // 绑定了
			layout_manager_bankcard.setVisibility(View.VISIBLE);
			layout_add_bankcard.setVisibility(View.INVISIBLE);
			mTitleBar.setTitle(R.string.manager_bankcard);
			// update
			String bankName = UserInfoManager.getInstance().getBankName();
			tv_bank_name.setText(bankName);
			tv_card_descript.setText(getResources().getString(R.string.tail_num) + "  " + UserInfoManager.getInstance().getBankNum());
			imageview_bank_logo.setImageResource(Util.getNewBankLogoByName(bankName));
			
		} else {// 没绑定 /银行信息需要重新认证
			layout_manager_bankcard.setVisibility(View.INVISIBLE);
			layout_add_bankcard.setVisibility(View.VISIBLE);
			mTitleBar.setTitle(R.string.add_bankcard);
			
			updateRealInfo();
		}
	}


	private void updateRealInfo() {
		textview_realname.setText(UserInfoManager.getInstance().getBindRealname());
		// The ID is masked through TextUtil only when one is stored, so an empty ID leaves the
		// label as it is.
		if (!TextUtils.isEmpty(UserInfoManager.getInstance().getBindID())) {
			String secretId = TextUtil.formatSecretIdNumber(UserInfoManager.getInstance().getBindID());
			textview_id.setText(secretId);
		}
				
		// For re-verification the old card number and bank are put back in the form, with the
		// cursor at the end of the number for editing.
		if (status.equals("2")) { // 银行信息需要重新认证
			//update
			edittext_bankcard.setText(UserInfoManager.getInstance().getBankNum());
			edittext_bankcard.setSelection(edittext_bankcard.getText().length());
			String bankName = UserInfoManager.getInstance().getBankName();
			// If the stored bank name is not in NEW_BANKS, findArrayIndex returns 0, so the first
			// bank is selected.
			spin_bank.setSelection(findArrayIndex(bankName, ViewConfig.NEW_BANKS));
		}
		
	}


	private void requestRealNameStatus() {
		new RequestBuilder<com.talrivex.magnifier.model.newmodel.Response<CheckUsername>>()
				.url(ApiConfig.getFullUrl(ApiConfig.ApiURL.CHECK_USER_NAME))
				.put("token", UserInfoManager.getInstance().getToken())
				.type(new TypeToken<com.talrivex.magnifier.model.newmodel.Response<CheckUsername>>() {}.getType())
				.listener(new Response.Listener<com.talrivex.magnifier.model.newmodel.Response<CheckUsername>>() {

					@Override public void onResponse( com.talrivex.magnifier.model.newmodel.Response<CheckUsername> response)
					{
						// A success reply stores the name and ID and redraws the form; a failure
						// or a success with no data only shows the server's message.
						if (response.isSuccess() && response.getData() != null) {
							CheckUsername checkUsername = response.getData();
							UserInfoManager.getInstance().setBindRealname(checkUsername.getUserName());
							UserInfoManager.getInstance().setBindID(checkUsername.getIdCardNum());
							updateRealInfo();
						} else
							ToastUtil.showShortToastMsg(response.getMsg());
					}
				})
				.errorListener(new SimpleErrorListener()).create().send(getRequestTag());

	}

	/**
	 * Keeps the first 6 and last 4 characters with ten stars between; for an 18-character number
	 * the result has 20 characters. The number must have at least 6 characters, or substring
	 * throws.
	 */
	private String getIdCardWithStar(String idCardNumber) {
		SimpleLogger.log_e("getIdCardWithStar", idCardNumber);
		String prefix = idCardNumber.substring(0, 6);
		String suffix = idCardNumber.substring(idCardNumber.length() - 4, idCardNumber.length());
		return prefix + "**********" +suffix;
	}

	/**
	 * Returns the index of the first exact match, or 0 when nothing matches, so a miss gives the
	 * same result as a match at index 0.
	 */
	private int	findArrayIndex(String str, String[] strs)
	{
		int nindex = 0;
		for (int i = 0; i < strs.length; i++)
		{
			if (strs[i].equals(str))
			{
				nindex = i;
				break;
			}
		}
		return nindex;
	}
	private void initListener() {
		
		edittext_bankcard.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Runs after every edit, including the setText calls in updateRealInfo and the clear
			// button, so the clear icon, the formatted tip and the button state always follow the
			// field.
			public void afterTextChanged(Editable editable) {
				int len = editable.toString().length();
				if (len == 0) {
					imageview_bankcard_clear.setVisibility(View.INVISIBLE);
					layout_bankcard_tip.removeView(m_TextView_format);// 清除提示
					m_bFormatExist = false;
				} else {
					imageview_bankcard_clear.setVisibility(View.VISIBLE);
					if (m_bFormatExist == false) {// 添加格式化文本
						layout_bankcard_tip.addView(m_TextView_format);
						m_bFormatExist = true;
					}
					m_TextView_format.setText(getFormatBankcard(editable.toString()));
				}
				// Cards of 16 or more characters enable the add button; shorter input, including
				// an empty field, disables it.
				if (len >= 16)
					btn_add.setEnabled(true);
				else
					btn_add.setEnabled(false);
			}
		});

	}
	
	/**
	 * Groups the digits in fours with spaces, leaving at most four digits before the tail. For
	 * example, "123456" becomes "1234 56", and a 19-digit number becomes four groups of four
	 * followed by the last three. Input of 4 characters or fewer is returned as it is.
	 */
	private String getFormatBankcard(String id) {
		int len = id.length();
		if (len > 4) {
			if (len <= 8)
				id = id.substring(0, 4) + " " + id.substring(4);
			else if (len <= 12)
				id = id.substring(0, 4) + " " + id.substring(4, 8) + " " + id.substring(8);
			else if (len <= 16)
				id = id.substring(0, 4) + " " + id.substring(4, 8) + " " + id.substring(8, 12) + " " + id.substring(12);
			else
				id = id.substring(0, 4) + " " + id.substring(4, 8) + " " + id.substring(8, 12) + " " + id.substring(12, 16) + " " + id.substring(16);
		}
		return id;
	}
	/**
	 * Takes a View so it can be used as a click handler; both ids empty the card field and hide
	 * its clear icon.
	 */
	public void clearListener(View v)
	{
		if (v.getId() == R.id.imageview_realname_clear ) {
			edittext_bankcard.setText("");
			imageview_bankcard_clear.setVisibility(View.INVISIBLE);
		}
		else if(v.getId() == R.id.imageview_id_clear){
			edittext_bankcard.setText("");
			imageview_bankcard_clear.setVisibility(View.INVISIBLE);
		}
	}
	
	private void requestBindBank()
	{
		// The bank must first be picked through BankChooseActivity; without it only a toast is
		// shown and nothing is sent.
		if(TextUtils.isEmpty(mBankname)){
			ToastUtil.showShortToastMsg("请选择银行！");
		}else{
			ProgressDialog.showProgressDialog(this);
			// The button stays disabled while the request runs; mHandlerBindBank enables it again
			// when the reply arrives.
			btn_add.setEnabled(false);
			List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
			httpParams.add(new BasicNameValuePair("token", UserInfoManager.getInstance().getToken()));
			httpParams.add(new BasicNameValuePair("bankNum", edittext_bankcard.getText().toString().trim()));
			httpParams.add(new BasicNameValuePair("bankName", mBankname));
			String url = null;
			// Status "2" updates the bound card; any other status binds a new one.
			if (status.equals("2")) {// 重新认证
				url = "/user/user/updatebank";
			} else {// 当前未绑定
				url = "/user/user/bindBank";
			}
			mHttpServiceHelper.send(url, httpParams, mHandlerBindBank);
		}
		
	}

	/**
	 * Gets the reply to the bind request on the main thread. A message with what 1 carries the raw
	 * JSON reply in obj; any other what is shown as a network error.
	 */
	private Handler	mHandlerBindBank = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			try {
				ProgressDialog.dismissProgressDialog();
				btn_add.setEnabled(true);
				if (msg != null) {
					if (msg.what == 1) {
						String responseString = (String) msg.obj;
						// A missing or non-numeric code makes parseInt throw; the catch below
						// takes that, after the progress dialog and the button have already been
						// reset.
						int nHttpCode = Integer.parseInt(Util.parseJson(responseString, "code"));
						String strHttpMsg = Util.parseJson(responseString, "msg");
						btn_add.setEnabled(true);
						if (nHttpCode != 200) {
							ToastUtil.showShortToastMsg(strHttpMsg);
						} else {//认证成功
							String strData = Util.parseJson(responseString, "data");
							String strBankNum = Util.parseJson(strData, "bankNum");
							String strBankName = Util.parseJson(strData, "bankName");
							UserInfoManager.getInstance().setBankNum(strBankNum);
							UserInfoManager.getInstance().setBankName(strBankName);
							
							// The stored card info is updated in place, or created when none
							// exists, so that it matches the card number and bank name just saved.
							CheckBankCard bankCard = UserInfoManager.getInstance().getBankCardInfo();
							if(bankCard == null){
								bankCard = new CheckBankCard();
							}
							
							bankCard.setBankName(strBankName);
							bankCard.setBankNum(strBankNum);
							
							UserInfoManager.getInstance().setBankCardInfo(bankCard);
							// Callers from withdraw (0) or recharge (1) go on to that screen. It
							// uses REQUEST_CODE_BANKCARD, so onActivityResult passes its result
							// back and closes this one. Any other action value leaves this screen
							// open.
							if (getIntent() != null && getIntent().hasExtra("EXTRA_USER_ACTION")){ // 从提现或充值过来的
								int userAction = getIntent().getIntExtra("EXTRA_USER_ACTION", -1);
								if(userAction == 0){
									Intent intent = new Intent(BankCardManagerActivity.this, WithdrawActivity.class);
									startActivityForResult(intent, REQUEST_CODE_BANKCARD);
								}else if(userAction == 1){
									Intent intent = new Intent(BankCardManagerActivity.this, RechargeActivity.class);
									startActivityForResult(intent, REQUEST_CODE_BANKCARD);
								}
							} else {
								ToastUtil.showShortToastMsg(strHttpMsg);
								finish();
							}
						}
					} else {
						ToastUtil.showShortToastMsg(R.string.network_error);
					}
				}
			} catch (Exception any) {
				any.printStackTrace();
			}
			return false;
		}
	});

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.imageview_bankcard_clear:
			// Emptying the field triggers the text watcher, which hides the clear icon, removes
			// the tip and disables the add button.
			edittext_bankcard.setText("");
			break;
		case R.id.btn_add:
			requestBindBank();
			break;
		case R.id.tv_bank:
			startActivityForResult(new Intent(this,BankChooseActivity.class), REQ_CHOOSE_BANK);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result from withdraw or recharge is passed on to this screen's caller unchanged, and
		// this screen closes.
		if (requestCode == REQUEST_CODE_BANKCARD) {
			setResult(resultCode);
			finish();
		}
		if (resultCode == RESULT_OK) 
		{
			switch (requestCode) {
			case REQ_CHOOSE_BANK:
				// BankChooseActivity attaches the bank name to every RESULT_OK it returns, so the
				// name is read from the extra here.
				mBankname = data.getStringExtra(BankChooseActivity.KEY_BANK_NAME);
				mTvBank.setText(mBankname);
				break;
			default:
				break;
			}
		}
	}
}
