/*
 * Stand-in for Tencent YSDK (not served by any registry): the few classes and members that the game
 * calls, written from those callers. Sign-in answers with a login record made from what it was
 * given; payment answers unpaid unless a test sets it to answer paid.
 */
package com.tencent.ysdk.module.user;

/** A sign-in: flag 0 when signed in, with the platform, the account's open id and its token. */
public class UserLoginRet {
    public int flag = -1;
    public String msg = "";
    public int platform;
    public String open_id = "";
    public String nick_name = "";
    public String accessToken = "";
}
