package com.talrivex.magnifier.activity.commodity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.BaseActivity;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.widget.TitleBar;

/**
 * 委托单 (the screen's features are not part of this app's code)
 */
public class CommodityOrdersActivity extends BaseActivity {

    public static void enter(Activity activity, Product product) {
        Intent intent = new Intent(activity, CommodityOrdersActivity.class);
        intent.putExtra("product", product);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(R.layout.activity_titled);
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(R.string.title_commodity_orders);
    }
}
