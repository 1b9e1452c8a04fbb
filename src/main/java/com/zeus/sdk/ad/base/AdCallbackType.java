/*
 * States an ad plugin reports through onAdCallback.
 */
package com.zeus.sdk.ad.base;

public enum AdCallbackType {
    READY_AD, CLOSE_AD, CLICK_AD, PLAY_FINISH
}
