package com.talrivex.magnifier.activity.account.profile;

import com.talrivex.magnifier.activity.TitledActivity;

/** 推广码 */
public class PromotionCodeActivity extends TitledActivity {
}
