/*
 * Uploads one PayOrder as a pay log record through Volley. A lazily created singleton overrides
 * BaseUploader<PayLogEntry>. buildBody turns the entry's order into JSON, adds the entry's payNo
 * and wraps the result as {"data":[record]}. upload posts that payload and reports the success
 * flag as a string. uploadPayOrder wraps the order in a new PayLogEntry and calls the inherited
 * upload with no callback.
 */
package com.zeus.sdk.paylog;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.core.http.ApiRequest;
import com.zeus.sdk.core.http.ApiUrl;
import com.zeus.sdk.core.http.RequestManager;
import com.zeus.sdk.core.report.base.BaseUploader;
import com.zeus.sdk.server.model.PayOrder;
import com.zeus.sdk.tools.LogUtils;

public class PayLogUploader extends BaseUploader<PayLogEntry> {

    private static final String logTag = PayLogUploader.class.getName();

    private static PayLogUploader instance = null;

    private PayLogUploader() {

    }

    /**
     * Synchronized, so concurrent first calls share a single instance.
     */
    public synchronized static PayLogUploader getInstance() {
        if (instance == null) {
            instance = new PayLogUploader();
        }
        return instance;
    }

    @Override
    public JSONObject buildBody(Context context, PayLogEntry data) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = data.getPayOrder().toJson();
            // payNo is put into the order's own JSON object, so it overwrites any payNo key the
            // order already wrote.
            jsonObject.put("payNo", data.getPayNo());
            jsonArray.add(jsonObject);
            // Any exception while building, such as a null entry or order, makes the whole body
            // null.
            obj.put("data", jsonArray);
        } catch (Exception e) {
            LogUtils.e(logTag, "JSONException", e);
            obj = null;
        }
        return obj;
    }

    @Override
    public void upload(Context context, JSONObject payload, final DataCallback callback) {
        LogUtils.d(logTag, "upload pay log:");
        // A null body skips both the request and the callback.
        if (payload != null) {
            LogUtils.d(logTag, "pay log:" + payload.toString());
            ApiRequest postRequest = new ApiRequest(Request.Method.POST,
                    ApiUrl.getUrl("/client/paylog/uploadLog"), payload,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.d(logTag, "response:" + JSON.toJSONString(response));
                            try {
                                // A null response or a missing success key throws into the catch,
                                // which reports code 105.
                                boolean result = response.getBoolean("success");
                                if (callback != null) {
                                    // A false result still goes through onSuccess, as the string
                                    // "false".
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
                    // Network errors go to BaseUploader's shared handler.
                    handleError(error, callback);
                }
            });

            RequestManager.getInstance().add(postRequest);
        }
    }

    public void uploadPayOrder(Context context, PayOrder order) {
        upload(context, new PayLogEntry(order), null);
    }
}
