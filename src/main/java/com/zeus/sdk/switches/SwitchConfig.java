/*
 * Holds three per-channel feature switches and converts them to and from JSON. fromConfList reads
 * the server's key/value list, where only the value "1" turns a switch on. fromJson and
 * toJsonString handle the flat boolean form, so a config written by toJsonString can be read back
 * by fromJsonString.
 */
package com.zeus.sdk.switches;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 各渠道个性化功能开关
 */
public class SwitchConfig {

    /**
     * 渠道sdk自带登录窗，默认不显示
     */
    public boolean showLogin = false;

    /**
     * 渠道sdk自带充值面板，默认不显示
     */
    public boolean showBuy = false;

    /**
     * 渠道sdk自带广告，默认不显示
     */
    public boolean showMarket = false;

    public static SwitchConfig fromConfList(JSONObject json) {
        SwitchConfig config = new SwitchConfig();
        if (json != null) {
            // Unknown keys are ignored, a later duplicate key overwrites an earlier one, and a
            // missing key keeps the default false.
            JSONArray list = json.getJSONArray("confList");
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    JSONObject obj = list.getJSONObject(i);
                    String key = obj.getString("key");
                    String value = obj.getString("value");
                    if ("showLogin".equals(key)) {
                        // Any value other than the string "1", such as "true" or null, turns the
                        // switch off.
                        config.showLogin = "1".equals(value);
                    }
                    if ("showBuy".equals(key)) {
                        config.showBuy = "1".equals(value);
                    }
                    if ("showMarket".equals(key)) {
                        config.showMarket = "1".equals(value);
                    }
                }
            }
        }
        return config;
    }

    public static SwitchConfig fromJsonString(String jsonString) {
        JSONObject json = JSON.parseObject(jsonString);
        return fromJson(json);
    }

    public static SwitchConfig fromJson(JSONObject json) {
        SwitchConfig config = new SwitchConfig();
        if (json != null) {
            // getBoolean returns a Boolean, and a missing key gives null, which throws
            // NullPointerException when unboxed into these fields; the JSON therefore needs all
            // three keys, as toJsonString writes them.
            config.showLogin = json.getBoolean("showLogin");
            config.showBuy = json.getBoolean("showBuy");
            config.showMarket = json.getBoolean("showMarket");
        }
        return config;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        json.put("showLogin", showLogin);
        json.put("showBuy", showBuy);
        json.put("showMarket", showMarket);
        return json.toJSONString();
    }
}
