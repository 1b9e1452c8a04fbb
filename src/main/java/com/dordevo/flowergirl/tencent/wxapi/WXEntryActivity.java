/*
 * Sign-in callback activity that takes all its behaviour from its SDK superclass.
 */
package com.dordevo.flowergirl.tencent.wxapi;

import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

public class WXEntryActivity extends YSDKWXEntryActivity {

}
