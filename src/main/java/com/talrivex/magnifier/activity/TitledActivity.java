package com.talrivex.magnifier.activity;

import android.os.Bundle;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.widget.TitleBar;

/**
 * A screen whose features are not part of this app's code: a TitleBar with the screen's name (its manifest label).
 */
public class TitledActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(R.layout.activity_titled);
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(getTitle().toString());
    }
}
