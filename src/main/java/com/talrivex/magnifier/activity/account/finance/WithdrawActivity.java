package com.talrivex.magnifier.activity.account.finance;

import com.talrivex.magnifier.activity.TitledActivity;

/** 提现 */
public class WithdrawActivity extends TitledActivity {
}
