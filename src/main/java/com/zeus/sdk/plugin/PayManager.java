/*
 * Singleton that forwards payment calls to a pay plugin chosen by loadPlugin, which takes plugin 2
 * from PluginLoader or falls back to DefaultPay. loadPlugin must run first: until then pay logs an
 * error and returns, checkPay does nothing and isSupported returns false. When server ordering is
 * enabled, pay first creates an order through OrderManager behind a progress dialog, then copies
 * the order's extension into the params before calling the plugin.
 */
package com.zeus.sdk.plugin;

import android.app.ProgressDialog;

import com.alibaba.fastjson.JSON;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.server.OrderManager;
import com.zeus.sdk.server.model.PayOrder;
import com.zeus.sdk.market.ZeusConfig;
import com.zeus.sdk.base.AresPayListener;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.plugin.impl.DefaultPay;
import com.zeus.sdk.plugin.ifc.IPay;
import com.zeus.sdk.tools.InnerTools;
import com.zeus.sdk.tools.LogUtils;

/**
 * Pay entry, used to forward the pay request
 */
public class PayManager {
    private static final String TAG = PayManager.class.getName();
    private static PayManager instance;
    private IPay payPlugin;

    private PayManager() {
    }

    /**
     * The instance is created on first use, and the null check and assignment are not
     * synchronized.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    private void orderThenPay(final PayParams params) {
        // Both callbacks hide this dialog, so it closes only once orderToServer calls back.
        final ProgressDialog progressDialog = InnerTools.showProgressTip(AresSDK.getInstance().getContext(), "正在启动支付，请稍后...");
        OrderManager.orderToServer(params, new DataCallback<PayOrder>() {
            @Override
            public void onSuccess(PayOrder payOrder) {
                InnerTools.hideProgressTip(progressDialog);

                LogUtils.d(TAG, "Order success, continue to pay.");
                // Continue to pay
                // Add extension then pay.
                params.setExtension(payOrder.getExtension());
                payPlugin.pay(params);
            }

            @Override
            public void onFailed(int code, String msg) {
                // On failure the plugin is never called; the user sees a retry tip, and no result
                // goes through AresSDK.
                InnerTools.hideProgressTip(progressDialog);

                LogUtils.e(TAG, "orderToServer failed:" + code + "  " + msg);
                InnerTools.tip("下单失败，请重试");
            }
        });
    }

    public void checkPay(AresPayListener listener) {
        // The call is forwarded only when the plugin reports support for the "checkPay" method.
        if (payPlugin != null && isSupported("checkPay")) {
            payPlugin.checkPay(listener);
        }
    }

    public void pay(final PayParams params) {
        if (payPlugin == null) {
            LogUtils.e(TAG, "NO pay plugin found!");
            return;
        }
        if (!InnerTools.isNetworkAvailable()) {
            // Code 101 reports the missing network through the SDK result callback, and the plugin
            // is never reached.
            AresSDK.getInstance().onResult(101, "The network now is unavailable");
            return;
        }

        LogUtils.d(TAG, "PayParams" + JSON.toJSONString(params));

        if (ZeusConfig.isServerOrderEnabled()) {
            orderThenPay(params);
        } else {
            payPlugin.pay(params);
        }
    }

    public boolean isSupported(String func) {
        if (payPlugin == null) {
            return false;
        } else {
            return payPlugin.isSupportMethod(func);
        }
    }

    public void loadPlugin() {
        payPlugin = (IPay) PluginLoader.getInstance().getPlugin(2);

        if (payPlugin == null) {
            payPlugin = new DefaultPay();
        }
    }
}
