package com.talrivex.magnifier.model.gson.coin;

/**
 * 聚宝云的预下单信息（页面不读取其中的字段）
 */
public class PrepareInfoJBYModel {
}
