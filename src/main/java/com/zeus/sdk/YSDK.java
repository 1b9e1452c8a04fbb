/*
 * Connects YSDK's sign-in and payment to the Zeus server and to the game's listener. The
 * constructor reads the game activity from AresSDK, so AresSDK.init must have run first. It
 * registers one YSDKCallback for user and Bugly events, and starts a sign-in when YSDK has no
 * login record. letUserLogin turns YSDK's login record into a Zeus third-party login and reports 4
 * with a token, or 5. pay stores its params in a field that chargeWhenPaySuccess later reads, so
 * the server can charge that order and the game is told 10 or 11.
 */
package com.zeus.sdk;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.zeus.sdk.base.AresPayListener;
import com.zeus.sdk.core.http.ApiRequest;
import com.zeus.sdk.core.http.ApiUrl;
import com.zeus.sdk.core.http.RequestManager;
import com.zeus.sdk.login.LoginManager;
import com.zeus.sdk.login.UserInfo;
import com.zeus.sdk.market.ZeusConfig;
import com.zeus.sdk.param.AresToken;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.plugin.ifc.IPay;
import com.zeus.sdk.tools.InnerTools;
import com.zeus.sdk.tools.LogUtils;
import com.zeus.sdk.utils.PaySignUtils;

/**
 * The YSDK channel's plugin and pay plugin (plugin type 2): signs in through YSDK, logs the YSDK
 * account in at the Zeus server, and pays through YSDK's Midas.
 */
public class YSDK implements IPay {
    private static final String TAG = YSDK.class.getName();

    private final Activity activity;
    private final YSDKCallback callback;
    private PayParams payParams;

    public YSDK() {
        activity = AresSDK.getInstance().getContext();
        // YSDK's onCreate runs before the listeners are set and before any login record is read.
        YSDKApi.onCreate(activity);
        callback = new YSDKCallback(this);
        YSDKApi.setUserListener(callback);
        YSDKApi.setBuglyListener(callback);
        UserLoginRet ret = new UserLoginRet();
        // getLoginRecord fills ret and returns the platform's ordinal; when that is None, no
        // account is remembered and a sign-in with ePlatform.WX starts.
        if (YSDKApi.getLoginRecord(ret) == ePlatform.None.ordinal()) {
            YSDKApi.login(ePlatform.WX);
        }
    }

    /**
     * Logs YSDK's signed-in account in at the Zeus server and reports the result.
     */
    public void letUserLogin(boolean switchAccount) {
        UserLoginRet ret = new UserLoginRet();
        int platform = YSDKApi.getLoginRecord(ret);
        // The ordinal is mapped back to its enum constant, whose name is sent as the third-party
        // type; open_id, nick_name and accessToken come from the same record.
        LoginManager.thirdLogin(activity, ePlatform.values()[platform].name(), ret.open_id, ret.nick_name,
                ret.accessToken, new DataCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        AresSDK.getInstance().onLoginResult(4, new AresToken(userInfo.userId, userInfo.token));
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // Whatever code the server gave is only logged; the game always sees 5.
                        LogUtils.e(TAG, "third login failed:" + code + " " + msg);
                        AresSDK.getInstance().onResult(5, msg);
                    }
                });
    }

    public void logout() {
        YSDKApi.logout();
    }

    public void showTip(String msg) {
        InnerTools.tip(msg);
    }

    /**
     * Another account woke the game: the game goes on with the signed-in one.
     */
    public void showDiffLogin() {
        InnerTools.tip("游戏将继续使用当前登录的账号");
    }

    @Override
    public void pay(PayParams params) {
        payParams = params;
        // The fields are joined with '*'; for example, product p1, price 6 and count 1 give
        // p1*6*1.
        String payItem = params.getProductId() + "*" + params.getPrice() + "*" + params.getBuyNum();
        String goodsMeta = params.getProductName() + "*" + params.getProductDesc();
        // The signed string built from the item, the goods meta, the extension and the Midas app
        // key becomes the token URL passed to buyGoods.
        String tokenUrl = PaySignUtils.getProductId(payItem, null, goodsMeta, params.getExtension(),
                ZeusConfig.getSdkParams().getString("YSDK_MIDAS_APPKEY"));
        // The same callback that handles login events also receives the purchase result. payParams
        // was set just above, so chargeWhenPaySuccess reads this order's params.
        YSDKApi.buyGoods(ZeusConfig.getSdkParams().getString("YSDK_ZONE_ID"), tokenUrl, null,
                params.getExtension(), callback);
    }

    /**
     * Midas keeps no purchases to restore.
     */
    @Override
    public void checkPay(AresPayListener listener) {
        LogUtils.d(TAG, "checkPay: YSDK has no purchases to restore");
    }

    @Override
    public boolean isSupportMethod(String method) {
        // checkPay counts as supported, so callers that ask first still call it, and it only logs.
        return "pay".equals(method) || "checkPay".equals(method);
    }

    /**
     * Asks the Zeus server to charge the order that YSDK has paid; reports 10 when it does, else 11.
     */
    public void chargeWhenPaySuccess() {
        // Captured into a final local, so the response listener reports this order's product even
        // if a later pay replaces the field.
        final PayParams params = payParams;
        UserLoginRet ret = new UserLoginRet();
        // Fills ret with the signed-in account, whose open_id and accessToken go into the body as
        // openId and openKey.
        YSDKApi.getLoginRecord(ret);
        JSONObject body = new JSONObject();
        body.put("appKey", ZeusConfig.getAppKey());
        body.put("openId", ret.open_id);
        body.put("openKey", ret.accessToken);
        body.put("productId", params.getProductId());
        body.put("price", params.getPrice());
        body.put("extension", params.getExtension());
        ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrl.getUrl("/client/pay/charge"), body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Boolean.TRUE.equals treats a missing success key the same as false, so
                        // such a response reports 11 with the server's message.
                        if (Boolean.TRUE.equals(response.getBoolean("success"))) {
                            AresSDK.getInstance().onResult(10, params.getProductId());
                        } else {
                            AresSDK.getInstance().onResult(11, "charge failed:" + response.getString("message"));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and parse failures also report 11; only the message tells them apart
                // from a refusal by the server.
                AresSDK.getInstance().onResult(11, "charge failed:" + error.getMessage());
            }
        });
        RequestManager.getInstance().add(request);
    }
}
