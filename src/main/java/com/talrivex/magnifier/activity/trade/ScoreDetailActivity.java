package com.talrivex.magnifier.activity.trade;

import com.talrivex.magnifier.activity.TitledActivity;

/** 积分明细 */
public class ScoreDetailActivity extends TitledActivity {
}
