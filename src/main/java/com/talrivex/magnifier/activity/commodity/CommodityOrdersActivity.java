/*
 * Orders screen for one product, built on TitledActivity; enter starts it with the product under
 * the extra key "product".
 */
package com.talrivex.magnifier.activity.commodity;

import android.app.Activity;
import android.content.Intent;

import com.talrivex.magnifier.activity.TitledActivity;
import com.talrivex.magnifier.model.newmodel.Product;

/** 委托单 */
public class CommodityOrdersActivity extends TitledActivity {

    public static void enter(Activity activity, Product product) {
        Intent intent = new Intent(activity, CommodityOrdersActivity.class);
        // The receiving screen has to read the product back under this same key.
        intent.putExtra("product", product);
        activity.startActivity(intent);
    }
}
