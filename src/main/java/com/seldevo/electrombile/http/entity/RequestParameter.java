/*
 * Holds an endpoint path and its parameter map for one request. getRequestUrl passes the path
 * through RequestUrls.url on every call, and the map is the one from SignUtils.getParameters until
 * setParameters replaces it.
 */
package com.seldevo.electrombile.http.entity;

import com.seldevo.electrombile.http.RequestUrls;
import com.seldevo.electrombile.utils.SignUtils;

import java.util.Map;

/**
 * 请求参数: 一个接口地址和最近一次设置的参数表(每个RequestAction一个实例)
 */
public class RequestParameter {

    private String requestUrl;
    // Requester 往里加 timestamp, 所以从不为 null, 且就是 setParameters 传入的那个表
    private Map<String, Object> parameters = SignUtils.getParameters();

    public RequestParameter(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getRequestUrl() {
        // The stored path is never overwritten with the resolved address; it is resolved again on
        // each call.
        return RequestUrls.url(requestUrl);
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }
}
