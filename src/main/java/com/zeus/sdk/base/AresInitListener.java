package com.zeus.sdk.base;

import com.zeus.sdk.param.AresToken;

/**
 * The game's listener for the SDK's init, pay, login and logout results.
 */
public interface AresInitListener {
    void onInitResult(int code, String msg);

    void onPayResult(int code, String msg);

    /**
     * The token is null on failure, and on any login result that is sent through AresSDK.onResult.
     */
    void onLoginResult(int code, AresToken aresToken);

    void onSwitchAccount(AresToken aresToken);

    void onLogout();
}
