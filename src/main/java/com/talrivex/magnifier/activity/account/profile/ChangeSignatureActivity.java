package com.talrivex.magnifier.activity.account.profile;

import com.talrivex.magnifier.activity.TitledActivity;

/** 个性签名 */
public class ChangeSignatureActivity extends TitledActivity {
}
