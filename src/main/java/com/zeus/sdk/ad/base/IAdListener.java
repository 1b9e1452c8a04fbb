/*
 * The game's listener for AresAdSdk.init, which reports code 0.
 */
package com.zeus.sdk.ad.base;

public interface IAdListener {
    void onAward(String msg);

    void onInitResult(int code, String msg);
}
