/*
 * A Response whose data is a list.
 */
package com.talrivex.magnifier.model.newmodel;

import java.util.List;

/**
 * 服务器返回列表: {"code":200,"msg":"...","data":[...]}
 */
public class ListResponse<T> extends Response<List<T>> {

    @Override
    public boolean hasData() {
        // An empty list counts as no data here, while Response.hasData checks only for null.
        return getData() != null && !getData().isEmpty();
    }
}
