package com.zeus.sdk.server.model;

import com.alibaba.fastjson.JSONObject;

/**
 * An order that the Zeus server made for a payment; its extension goes to the pay plugin.
 */
public class PayOrder {
    private String orderId;
    private String productId;
    private int price;
    private String extension;

    /**
     * No checks: orderId and extension may be null when the server's answer lacked them.
     */
    public PayOrder(String orderId, String productId, int price, String extension) {
        this.orderId = orderId;
        this.productId = productId;
        this.price = price;
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Writes all four fields under their own names; price stays a number.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put("orderId", orderId);
        json.put("productId", productId);
        json.put("price", price);
        json.put("extension", extension);
        return json;
    }
}
