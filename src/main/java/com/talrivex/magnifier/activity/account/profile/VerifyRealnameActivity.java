package com.talrivex.magnifier.activity.account.profile;

import com.talrivex.magnifier.activity.TitledActivity;

/** 实名认证 */
public class VerifyRealnameActivity extends TitledActivity {
}
