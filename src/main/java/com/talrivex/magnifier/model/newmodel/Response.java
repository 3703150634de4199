/*
 * Wraps every answer as a result code, a message and a typed payload.
 */
package com.talrivex.magnifier.model.newmodel;

/**
 * 服务器返回: {"code":200,"msg":"...","data":...}
 */
public class Response<T> {

    private Integer code;
    private String msg;
    private T data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        // A null code counts as failure; only a code equal to 200 succeeds.
        return code != null && code == 200;
    }

    public boolean hasData() {
        // Checks only for null, so an empty payload still counts as data.
        return data != null;
    }
}
