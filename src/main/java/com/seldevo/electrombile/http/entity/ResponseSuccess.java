/*
 * Success event filled through setters. Subscribers read the message, the RequestAction that
 * started the request and the parsed result, and use the action to tell their own replies apart
 * from requests sent elsewhere.
 */
package com.seldevo.electrombile.http.entity;

import org.apache.http.Header;

/**
 * 请求成功(statusCode == 200)时通过 EventBus 发出
 */
public class ResponseSuccess {

    private int statusCode;
    private String message;
    private Header[] headers;
    private RequestAction requestAction;
    // "object" 解析出的对象, "objects" 解析出的 List, 或字符串
    private Object resultContent;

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

    public Object getResultContent() {
        // Typed as Object because the value may be a single parsed object, a List or a String.
        // Callers cast it to what their request expects, and a wrong cast throws
        // ClassCastException.
        return resultContent;
    }

    public void setResultContent(Object resultContent) {
        this.resultContent = resultContent;
    }
}
