/*
 * Serialized whole by toJson for LoginCache; the no-argument constructor lets fastjson rebuild it
 * when it is read back.
 */
package com.zeus.sdk.login;

import com.alibaba.fastjson.JSON;

/**
 * What a login sends: automatic (the device's account) or third-party.
 */
public class LoginInfo {
    public enum LoginType {
        AUTO, THIRD
    }

    public LoginType loginType;
    public int channel;
    public String token;
    public ThirdLoginParams thirdLoginParams;
    public String thirdToken;
    public String appSignature;

    public LoginInfo() {
    }

    /**
     * The other fields keep their defaults, 0 and null.
     */
    public LoginInfo(LoginType loginType) {
        this.loginType = loginType;
    }

    public String toJson() {
        return JSON.toJSONString(this);
    }
}
