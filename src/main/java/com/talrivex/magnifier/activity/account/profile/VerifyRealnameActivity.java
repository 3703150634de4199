package com.talrivex.magnifier.activity.account.profile;

import android.os.Bundle;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.BaseActivity;
import com.talrivex.magnifier.widget.TitleBar;

/**
 * 实名认证 (the screen's features are not part of this app's code)
 */
public class VerifyRealnameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(R.layout.activity_titled);
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(R.string.title_verify_realname);
    }
}
