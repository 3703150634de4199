/*
 * Screen for binding a phone number; bindPhoneNumber starts it with no extras, and TitledActivity
 * supplies its title bar.
 */
package com.talrivex.magnifier.activity.account;

import android.app.Activity;
import android.content.Intent;

import com.talrivex.magnifier.activity.TitledActivity;

/** 绑定手机号 */
public class RegisterActivity extends TitledActivity {

    public static void bindPhoneNumber(Activity activity) {
        activity.startActivity(new Intent(activity, RegisterActivity.class));
    }
}
