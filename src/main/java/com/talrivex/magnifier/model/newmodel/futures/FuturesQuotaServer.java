/*
 * Holds the host and port of the quote server.
 */
package com.talrivex.magnifier.model.newmodel.futures;

/**
 * 期货行情服务器地址 (/futuresquota/getQuotaUrl, plain JSON)
 */
public class FuturesQuotaServer {

    private String ip;
    private int port;

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
