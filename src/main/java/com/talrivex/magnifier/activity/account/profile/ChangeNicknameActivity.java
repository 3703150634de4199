package com.talrivex.magnifier.activity.account.profile;

import com.talrivex.magnifier.activity.TitledActivity;

/** 修改昵称 */
public class ChangeNicknameActivity extends TitledActivity {
}
