package com.talrivex.magnifier.config;

import com.talrivex.magnifier.R;

public class ViewConfig {

    /** 银行卡可选银行; NEW_BANKS_LOGO holds each bank's logo at the same index. */
    public static final String[] NEW_BANKS = {
            "工商银行", "农业银行", "中国银行", "建设银行", "交通银行", "招商银行"
    };

    public static final int[] NEW_BANKS_LOGO = {
            R.drawable.bank_icbc, R.drawable.bank_abc, R.drawable.bank_boc,
            R.drawable.bank_ccb, R.drawable.bank_bcm, R.drawable.bank_cmb
    };
}
