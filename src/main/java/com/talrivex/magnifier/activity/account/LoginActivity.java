/*
 * Login screen: the button sends the mobile number and password to the LOGIN endpoint and reads
 * the answer as a string map. On success with data, the previous user's stored fields are cleared,
 * the new ones are saved in UserInfoManager and the screen finishes, returning to the screen that
 * opened it; any other answer shows the server's message and keeps the screen open.
 */
package com.talrivex.magnifier.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.BaseActivity;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.controller.UserInfoManager;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.network.RequestBuilder;
import com.talrivex.magnifier.network.SimpleErrorListener;
import com.talrivex.magnifier.utils.ToastUtil;

import java.util.Map;

/**
 * 登录: mobile + password; a login empties UserInfoManager, then the answer's token and user fields go to it.
 */
public class LoginActivity extends BaseActivity {

    private EditText mMobile;
    private EditText mPassword;

    /**
     * Starts with no extras; finish after a successful login returns to this caller.
     */
    public static void enter(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(R.layout.activity_login);
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        mMobile = (EditText) findViewById(R.id.et_mobile);
        mPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // Only the mobile number is trimmed; the password is sent exactly as typed, spaces
        // included.
        new RequestBuilder<Response<Map<String, String>>>()
                .url(ApiConfig.getFullUrl(ApiConfig.ApiURL.LOGIN))
                .put("mobile", mMobile.getText().toString().trim())
                .put("password", mPassword.getText().toString())
                .type(new TypeToken<Response<Map<String, String>>>() {
                }.getType())
                .listener(new com.android.volley.Response.Listener<Response<Map<String, String>>>() {
                    @Override
                    public void onResponse(Response<Map<String, String>> response) {
                        // Both checks are needed: a success without data also falls through to the
                        // toast below.
                        if (response.isSuccess() && response.hasData()) {
                            Map<String, String> user = response.getData();
                            UserInfoManager manager = UserInfoManager.getInstance();
                            // Clearing first keeps a previous user's fields from surviving when
                            // the new answer lacks a key; a missing key makes Map.get return null,
                            // which is what the setter then receives.
                            manager.clear();
                            manager.setToken(user.get("token"));
                            manager.setUserSecret(user.get("userSecret"));
                            manager.setNickName(user.get("nickName"));
                            manager.setPersonSign(user.get("personSign"));
                            manager.setHeadPic(user.get("headPic"));
                            finish();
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
