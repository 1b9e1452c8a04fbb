package com.zeus.sdk.login;

import com.alibaba.fastjson.JSONObject;

/**
 * The user that a login brought back from the Zeus server.
 */
public class UserInfo {
    public String userId;
    public String deviceId;
    public String token;

    /**
     * Reads only userId and deviceId, so token stays null until a caller sets it; a missing key
     * gives null.
     */
    public static UserInfo fromJson(JSONObject json) {
        UserInfo info = new UserInfo();
        info.userId = json.getString("userId");
        info.deviceId = json.getString("deviceId");
        return info;
    }
}
