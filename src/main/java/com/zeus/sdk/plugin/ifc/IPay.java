/*
 * Contract for a pay plugin: start a payment, check earlier payments through a listener, and
 * report which methods it supports.
 */
package com.zeus.sdk.plugin.ifc;

import com.zeus.sdk.base.AresPayListener;
import com.zeus.sdk.param.PayParams;

/**
 * A pay plugin (plugin type 2).
 */
public interface IPay {
    void pay(PayParams params);

    void checkPay(AresPayListener listener);

    boolean isSupportMethod(String method);
}
