/*
 * Failure event filled through setters, holding the status code, message, headers, the
 * RequestAction that started the request and the response object text. Subscribers match it to
 * their own request through getRequestAction, as BaseFragment does with its pending list.
 */
package com.seldevo.electrombile.http.entity;

import org.apache.http.Header;

/**
 * 请求失败(statusCode != 200, 网络或服务器错误)时通过 EventBus 发出
 */
public class ResponseFailure {

    private int statusCode;
    private String message;
    private Header[] headers;
    private RequestAction requestAction;
    // 服务器返回的 "object" 文本: setObject 存, getResponse 取
    private Object response;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setHeaders(Header[] headers) {
        this.headers = headers;
    }

    public RequestAction getRequestAction() {
        return requestAction;
    }

    public void setRequestAction(RequestAction requestAction) {
        this.requestAction = requestAction;
    }

    public Object getResponse() {
        // Declared as Object, but setObject, the only method that assigns it, takes a String. It
        // is null if setObject was never called.
        return response;
    }

    public void setObject(String object) {
        this.response = object;
    }
}
