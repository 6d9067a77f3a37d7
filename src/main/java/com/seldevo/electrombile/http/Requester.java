/*
 * Sends signed POST requests through one shared asynchronous HTTP client and reports outcomes by
 * posting event objects to the default EventBus instead of returning them. A request takes the
 * action's parameter map and adds a timestamp. It turns the map into a signed string appended to
 * the action's URL, then parses the JSON reply's statusCode, message and object or objects fields.
 * A body code of 200 yields a ResponseSuccess, any other code or a transport error yields a
 * ResponseFailure, and a ResponseComplete follows either one. When no network is detected up
 * front, only a ResponseFailure is posted and nothing is sent.
 */
package com.seldevo.electrombile.http;

import android.content.Context;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseComplete;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.http.interfaces.IRequester;
import com.seldevo.electrombile.utils.LogUtils;
import com.seldevo.electrombile.utils.NetWorkConnectionUtil;
import com.seldevo.electrombile.utils.SignUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Requester implements IRequester {

    private AsyncHttpClient httpClient;
    private EventBus eventBus;
    /**
     * volatile lets the double-checked lock in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile IRequester requester = null;
    /**
     * Replaced on every getInstance call, even after the instance exists. It is used for the
     * connectivity check, for string resources and for each post.
     */
    private static Context mContext;
    /**
     * 15000 ms, applied in the constructor; setTimeOut later changes it on the shared client.
     */
    public static final int VALUE_DEFAULT_TIME_OUT = 15 * 1000;
    /**
     * Keys of the reply JSON. statusCode and message are read for every reply, and object or
     * objects carries the payload.
     */
    public static final String TAG_STATUS_CODE = "statusCode";
    public static final String TAG_OBJECTS = "objects";
    public static final String TAG_OBJECT = "object";
    public static final String TAG_MESSAGE = "message";

    private Gson gson;

    private Requester() {
        httpClient = new AsyncHttpClient();
        httpClient.setTimeout(VALUE_DEFAULT_TIME_OUT);
        eventBus = EventBus.getDefault();
        gson = new Gson();
    }

    public static IRequester getInstance(Context context) {
        mContext = context;
        if (requester == null) {
            synchronized (Requester.class) {
                if (requester == null) {
                    requester = new Requester();
                }
            }
        }
        return requester;
    }

    /**
     * Builds the success event; with a null targetClass only the code, message, headers and action
     * are set. A JSONException stops the filling, and the partly filled object is still returned.
     */
    private ResponseSuccess createResponseSuccess(JSONObject response, Class<?> targetClass, Header[] headers, RequestAction action) {
        ResponseSuccess responseSuccess = null;
        try {
            responseSuccess = new ResponseSuccess();
            responseSuccess.setStatusCode(response.getInt(TAG_STATUS_CODE));
            responseSuccess.setMessage(response.getString(TAG_MESSAGE));
            responseSuccess.setHeaders(headers);
            responseSuccess.setRequestAction(action);
            if (targetClass == null) {
                return responseSuccess;
            }
            if (response.has(TAG_OBJECT)) {
                // String targets keep the field's raw text, which for a nested object is its JSON.
                if (targetClass == String.class) {
                    responseSuccess.setResultContent(response.getString(TAG_OBJECT));
                } else {
                    responseSuccess.setResultContent(gson.fromJson(response.getString(TAG_OBJECT), targetClass));
                }
            } else if (response.has(TAG_OBJECTS)) {
                // Each array element's JSON text is parsed on its own. For an objects array of two
                // entries and a bean class, the content is a List of two beans.
                JSONArray dataArray = response.getJSONArray(TAG_OBJECTS);
                int counts = dataArray.length();
                List<Object> result = new ArrayList<>();
                for (int index = 0; index < counts; index++) {
                    result.add(gson.fromJson(dataArray.getString(index), targetClass));
                }
                responseSuccess.setResultContent(result);
            } else {
                // With neither payload key the content is a fixed message text, not null, so it is
                // not of the target type.
                responseSuccess.setResultContent("服务器未返回数据");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseSuccess;
    }

    /**
     * response may be null, as it is from onFailure, and then no object is attached.
     */
    private ResponseFailure createResponseFailure(JSONObject response, int statusCode, Header[] headers, String message, RequestAction action) {
        ResponseFailure responseFailure = new ResponseFailure();
        responseFailure.setStatusCode(statusCode);
        responseFailure.setHeaders(headers);
        responseFailure.setMessage(message);
        responseFailure.setRequestAction(action);

        if (response != null) {
            try {
                // A missing object key throws JSONException, which is logged and leaves the
                // failure's object unset.
                String errorObject = response.getString("object");
                if (errorObject != null) {
                    responseFailure.setObject(errorObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.d("no object ");
            }


        }

        return responseFailure;
    }


    @Override
    public <T> void sendPostRequest(final Class<T> cls, RequestAction action) {

        // Sends with no request body by delegating with null params.
        sendPostRequest(null, cls, action);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void sendPostRequest(final RequestParams params, final Class<T> cls, final RequestAction action) {
        // Offline case: the failure carries status code 0 and the no-internet text as both message
        // and object. No ResponseComplete is posted and no request is made.
        if (!NetWorkConnectionUtil.isNetworkConnected(mContext)) {
            JSONObject response = new JSONObject();
            try {
                response.put("object", mContext.getString(R.string.lab_no_internet));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ResponseFailure responseFailure = createResponseFailure(response, 0, null, mContext.getString(R.string.lab_no_internet), action);
            eventBus.post(responseFailure);

        } else {

             /*计算签名，附加当前时间戳*/
            Map<String, Object> parameters = action.parameter.getParameters();
            // The timestamp goes into the action's map before signing, so it is part of the signed
            // string and of the key snapshot below.
            parameters.put("timestamp", System.currentTimeMillis());
            List<String> keys = new ArrayList<>(parameters.keySet());
            String encryptedParams = SignUtils.createEncryptionParam(parameters);


            // 对签名串中除 timestamp 和 key 以外的参数值做 URL 编码
            for (int i = 0; i < keys.size(); i++) {
                // String.replace swaps every occurrence of each raw value in the signed string for
                // its URL-encoded form. Timestamp and key values are left as they are.
                if (!"timestamp".equals(keys.get(i)) && !"key".equals(keys.get(i))) {
                    encryptedParams = encryptedParams.replace(parameters.get(keys.get(i)).toString(), URLEncoder.encode(parameters.get(keys.get(i)).toString()));
                }
            }

            String requestUrl = action.parameter.getRequestUrl() + encryptedParams;

            // params goes as the POST body and may be null; the signed parameters travel only in
            // the URL.
            httpClient.post(mContext, requestUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String result = new String(responseBody, "UTF-8");
                        JSONObject response = new JSONObject(result);
                        // This is the code inside the JSON body, which is separate from the HTTP
                        // status passed to onSuccess.
                        final int resultCode = response.getInt(TAG_STATUS_CODE);

                        // Only 200 counts as success. 201, 300 or any other code becomes a failure
                        // carrying the server's message.
                        if (resultCode == StatusCode.REQUEST_SUCCESS) {
                            eventBus.post(createResponseSuccess(response, cls, headers, action));
                        } else {
                            eventBus.post(createResponseFailure(response, resultCode, headers, response.getString(TAG_MESSAGE), action));
                        }
                        // Posted after the success or failure event, so subscribers can take it as
                        // the end of the request.
                        eventBus.post(new ResponseComplete(resultCode, headers, response.getString(TAG_MESSAGE), action));
                    } catch (JSONException | UnsupportedEncodingException e) {
                        // A body that is not JSON, or that lacks statusCode, is reported with the
                        // HTTP status. With HTTP 200 that nonzero code selects the server-error
                        // message.
                        onFailure(statusCode, headers, responseBody, e);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                    String message;
                    // Status 0 means no HTTP response arrived, so connectivity is checked again to
                    // tell a lost network from an unreachable server.
                    if (statusCode == 0) {

                        if (!NetWorkConnectionUtil.isNetworkConnected(mContext)) {
                            message = "网络连接异常,请稍后再试";
                        } else {
                            message = "连接服务器失败,请稍后再试";
                        }
                    } else {
                        message = "服务器异常,请稍后再试";
                    }


                    // With a null response no object is attached; the ResponseComplete that
                    // follows carries the same status and message.
                    eventBus.post(createResponseFailure(null, statusCode, headers, message, action));
                    eventBus.post(new ResponseComplete(statusCode, headers, message, action));
                }
            });

        }
    }

    @Override
    public void sendPostRequest(RequestAction action) {

        // The call resolves to the Class overload with cls null, so a success event carries no
        // result content.
        sendPostRequest(null, action);
    }

    @Override
    public void cancelAllRequests(boolean flag) {
        if (httpClient != null) {
            // flag is passed to the client as whether requests already running may be interrupted.
            httpClient.cancelAllRequests(flag);
        }
    }

    @Override
    public void setTimeOut(int timeOut) {
        if (httpClient != null) {
            // Changes the timeout on the shared client, so it applies to every caller of the
            // singleton.
            httpClient.setTimeout(timeOut);
        }
    }

    @Override
    public void downloadFile(String fileUrl, FileAsyncHttpResponseHandler asyncHttpResponseHandler) {
        // Pool-thread mode runs the handler's callbacks on the client's worker thread. The
        // download is unsigned, posts no events and reports only to this handler.
        asyncHttpResponseHandler.setUsePoolThread(true);
        httpClient.post(fileUrl, asyncHttpResponseHandler);
    }

}
