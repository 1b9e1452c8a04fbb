/*
 * Stand-in for Tencent YSDK (not served by any registry): the few classes and members that the game
 * calls, written from those callers. Sign-in answers with a login record made from what it was
 * given; payment answers unpaid unless a test sets it to answer paid.
 */
package com.tencent.ysdk.module.pay;

/** ret 0 with payState 0 (paid), 1 (cancelled) or 2 (failed); otherwise flag tells the error. */
public class PayRet {
    public int ret;
    public int flag;
    public int payState;
    public String msg = "";

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + ", msg=" + msg + "}";
    }
}
