/*
 * Stand-in for Tencent YSDK (not served by any registry): the few classes and members that the game
 * calls, written from those callers. Sign-in answers with a login record made from what it was
 * given; payment answers unpaid unless a test sets it to answer paid.
 */
package com.tencent.ysdk.module.user;

/** flag 3301: sign-in needed, 3302: the same account, 3303: another account than the signed-in one. */
public class WakeupRet {
    public int flag;
    public int platform;
    public String open_id = "";
}
