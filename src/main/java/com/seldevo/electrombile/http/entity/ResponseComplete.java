/*
 * Completion event for one request, carrying the status code, headers, message and RequestAction.
 * Only the action can be read back, and BaseFragment uses it to drop the request from its pending
 * list.
 */
package com.seldevo.electrombile.http.entity;

import org.apache.http.Header;

/**
 * 请求结束(成功或失败之后)时通过 EventBus 发出
 */
public class ResponseComplete {

    private int statusCode;
    private Header[] headers;
    private String message;
    private RequestAction requestAction;

    /**
     * Values are stored as given; headers keeps the array passed in, not a copy.
     */
    public ResponseComplete(int statusCode, Header[] headers, String message, RequestAction requestAction) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.message = message;
        this.requestAction = requestAction;
    }

    public RequestAction getRequestAction() {
        return requestAction;
    }
}
