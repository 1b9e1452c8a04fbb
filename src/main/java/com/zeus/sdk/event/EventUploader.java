/*
 * Sends single Event objects to the server's pay event endpoint through Volley. A lazily created
 * singleton overrides BaseUploader's buildBody and upload. buildBody wraps the event as
 * {"data":[event]}; upload posts that payload and turns the response's success flag into a string
 * callback, passing network errors to the inherited handleError. The uploadEvent helpers go
 * through the inherited upload(context, data, callback) with no callback.
 */
package com.zeus.sdk.event;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.core.http.ApiRequest;
import com.zeus.sdk.core.http.ApiUrl;
import com.zeus.sdk.core.http.RequestManager;
import com.zeus.sdk.core.report.base.BaseUploader;
import com.zeus.sdk.tools.LogUtils;

public class EventUploader extends BaseUploader {

    private static final String logTag = EventUploader.class.getName();

    private static EventUploader instance = null;

    private EventUploader() {

    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public synchronized static EventUploader getInstance() {
        if (instance == null) {
            instance = new EventUploader();
        }
        return instance;
    }

    @Override
    public JSONObject buildBody(Context context, Object data) {
        // data must be an Event; any other type throws ClassCastException here.
        return buildPayload(context, (Event) data);
    }

    @Override
    public void upload(Context context, JSONObject payload, final DataCallback callback) {
        LogUtils.d(logTag, "upload pay event");
        // A null payload sends nothing and never invokes the callback.
        if (payload != null) {
            LogUtils.d(logTag, "pay event:" + payload.toString());
            ApiRequest postRequest = new ApiRequest(Request.Method.POST,
                    ApiUrl.getUrl("/client/event/payevent"), payload,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A null response or a missing success key throws into the catch,
                                // which reports code 105 with the exception message.
                                boolean result = response.getBoolean("success");
                                if (callback != null) {
                                    // The boolean is passed as a string, so callers receive
                                    // "true" or "false".
                                    callback.onSuccess("" + result);
                                }
                                LogUtils.d(logTag, "result:" + result);
                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.onFailed(105,
                                            e.getMessage());
                                }
                                LogUtils.e(logTag, "JSONException", e);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    handleError(error, callback);
                }
            });

            // Queued on the shared RequestManager, so the listeners run later, not before upload
            // returns.
            RequestManager.getInstance().add(postRequest);
        }
    }

    public void uploadEvent(Context context, Event e) {
        upload(context, e, null);
    }

    public void uploadEvent(Event e) {
        // Takes the context held by AresSDK, so that SDK must already have one.
        upload(AresSDK.getInstance().getContext(), e, null);
    }

    /**
     * 生成事件上报请求参数
     *
     * @return 构建好的jsonObject
     */
    public JSONObject buildPayload(Context context, Event data) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // A null event throws inside the try, and the method returns null instead of
            // propagating the error.
            jsonArray.add(data.toJson());
            obj.put("data", jsonArray);
        } catch (Exception e) {
            LogUtils.e(logTag, "JSONException", e);
            obj = null;
        }
        return obj;
    }
}
