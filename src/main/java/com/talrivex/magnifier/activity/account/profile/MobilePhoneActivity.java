package com.talrivex.magnifier.activity.account.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.BaseActivity;
import com.talrivex.magnifier.widget.TitleBar;

/**
 * 手机号码 (the screen's features are not part of this app's code)
 */
public class MobilePhoneActivity extends BaseActivity {

    public static void enter(Activity activity) {
        activity.startActivity(new Intent(activity, MobilePhoneActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(R.layout.activity_titled);
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(R.string.title_mobile_phone);
    }
}
