package com.zeus.sdk.paylog;

import com.zeus.sdk.server.model.PayOrder;

import java.util.UUID;

/**
 * One pay log record: the order and a pay number of its own.
 */
public class PayLogEntry {
    private final PayOrder payOrder;
    /**
     * Each entry gets its own 32-hex-digit pay number: a random UUID with its four dashes removed.
     */
    private final String payNo = UUID.randomUUID().toString().replace("-", "");

    public PayLogEntry(PayOrder payOrder) {
        this.payOrder = payOrder;
    }

    public PayOrder getPayOrder() {
        return payOrder;
    }

    public String getPayNo() {
        return payNo;
    }
}
