/*
 * Fallback IPay used when no plugin loads. Its pay only shows a tip about filling PayParams, its
 * checkPay does nothing, and its isSupportMethod returns true for every name.
 */
package com.zeus.sdk.plugin.impl;

import com.zeus.sdk.base.AresPayListener;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.plugin.ifc.IPay;
import com.zeus.sdk.tools.InnerTools;

/**
 * Default pay plugin, used when no pay plugin is loaded.
 */
public class DefaultPay implements IPay {
    @Override
    public void checkPay(AresPayListener listener) {

    }

    @Override
    public void pay(PayParams params) {
        InnerTools.tip("调用[支付接口]接口成功，PayParams中的参数，除了extension，其他的请都赋值，最后还需要经过打包工具来打出最终的渠道包");
    }

    @Override
    public boolean isSupportMethod(String event) {
        return true;
    }
}
