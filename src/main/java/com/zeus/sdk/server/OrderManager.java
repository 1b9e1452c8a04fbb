/*
 * Sends a single purchase to the server as a POST to /client/pay/order and reports the outcome
 * through a DataCallback. The body combines the app key, channel, callback URL and device id from
 * the SDK configuration with the product fields from PayParams. The request is queued on the
 * shared RequestManager and returns at once; the order or the error arrives later through Volley's
 * listeners.
 */
package com.zeus.sdk.server;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.core.http.ApiRequest;
import com.zeus.sdk.core.http.ApiUrl;
import com.zeus.sdk.core.http.RequestManager;
import com.zeus.sdk.login.LoginManager;
import com.zeus.sdk.market.ZeusConfig;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.server.model.PayOrder;
import com.zeus.sdk.tools.LogUtils;

/**
 * Orders a payment at the Zeus server before the pay plugin pays.
 */
public class OrderManager {
    private static final String TAG = OrderManager.class.getName();

    public static void orderToServer(final PayParams params, final DataCallback<PayOrder> callback) {
        JSONObject body = new JSONObject();
        body.put("appKey", ZeusConfig.getAppKey());
        body.put("channel", ZeusConfig.getChannel());
        body.put("deviceId", LoginManager.getDeviceId(AresSDK.getInstance().getContext()));
        body.put("productId", params.getProductId());
        body.put("productName", params.getProductName());
        body.put("price", params.getPrice());
        body.put("buyNum", params.getBuyNum());
        body.put("callbackUrl", ZeusConfig.getCallbackUrl());
        ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrl.getUrl("/client/pay/order"), body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A missing or false success flag counts as a refusal and is reported with
                        // code 104 and the server's message. Boolean.TRUE.equals keeps a null flag
                        // from being unboxed.
                        if (!Boolean.TRUE.equals(response.getBoolean("success"))) {
                            callback.onFailed(104, response.getString("message"));
                            return;
                        }
                        JSONObject data = response.getJSONObject("data");
                        // The order id and extension come from the server's data object, while the
                        // product id and price are taken from the caller's params rather than from
                        // the response.
                        callback.onSuccess(new PayOrder(data.getString("orderId"), params.getProductId(),
                                params.getPrice(), data.getString("extension")));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, "order error", error);
                // When a response arrived, its HTTP status (for example 500) is passed on. When
                // none arrived, as on a timeout, the code falls back to 104.
                callback.onFailed(error.networkResponse != null ? error.networkResponse.statusCode : 104, error.getMessage());
            }
        });
        RequestManager.getInstance().add(request);
    }
}
