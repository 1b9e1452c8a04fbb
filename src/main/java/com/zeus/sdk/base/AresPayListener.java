/*
 * Receives a restore result as a code and a message.
 */
package com.zeus.sdk.base;

public interface AresPayListener {
    void onResult(int code, String msg);
}
