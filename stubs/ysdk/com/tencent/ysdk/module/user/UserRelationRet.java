/*
 * Stand-in for Tencent YSDK (not served by any registry): the few classes and members that the game
 * calls, written from those callers. Sign-in answers with a login record made from what it was
 * given; payment answers unpaid unless a test sets it to answer paid.
 */
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserRelationRet {
    public int flag;
    public String msg = "";
    public int platform;
    public Vector<PersonInfo> persons = new Vector<>();
}
