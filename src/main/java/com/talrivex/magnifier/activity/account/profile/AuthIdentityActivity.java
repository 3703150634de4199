/*
 * Identity-check screen built on TitledActivity; enter starts it from an activity with no extras.
 */
package com.talrivex.magnifier.activity.account.profile;

import android.app.Activity;
import android.content.Intent;

import com.talrivex.magnifier.activity.TitledActivity;

/** 身份认证 */
public class AuthIdentityActivity extends TitledActivity {

    public static void enter(Activity activity) {
        activity.startActivity(new Intent(activity, AuthIdentityActivity.class));
    }
}
