package com.zeus.sdk;

/**
 * Result of an asynchronous SDK call: the data on success, or an error code and message.
 */
public interface DataCallback<T> {
    void onSuccess(T result);

    /**
     * Each caller gives code its own meaning; AresSDK treats 36 from autoLogin as an online game.
     */
    void onFailed(int code, String msg);
}
