package com.zeus.sdk.core.report.base;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.zeus.sdk.DataCallback;

/**
 * Sends one report of T to the Zeus server: builds its body, then uploads it.
 */
public abstract class BaseUploader<T> {

    public abstract JSONObject buildBody(Context context, T data);

    /**
     * Implementations send the payload and report through callback, which may be null.
     */
    public abstract void upload(Context context, JSONObject payload, DataCallback callback);

    public void upload(Context context, T data, DataCallback callback) {
        // The body is built on the caller's thread before the upload starts.
        upload(context, buildBody(context, data), callback);
    }

    /**
     * Hands the HTTP status (104 when there is none) and the message to the callback, if any.
     */
    protected void handleError(VolleyError error, DataCallback callback) {
        if (callback != null) {
            // A timeout or a lost connection has no networkResponse, so it reports 104.
            int code = error.networkResponse != null ? error.networkResponse.statusCode : 104;
            callback.onFailed(code, error.getMessage());
        }
    }
}
