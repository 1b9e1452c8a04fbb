/*
 * Wraps a map of string keys to string values and reads configuration from it by key, parsing
 * numbers only when they are asked for.
 */
package com.zeus.sdk.param;

import java.util.Map;

/**
 * The SDK's configuration, read from ares_developer_config.properties.
 */
public class SDKParams {
    private final Map<String, String> configs;

    public SDKParams(Map<String, String> configs) {
        this.configs = configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public String getString(String key) {
        return configs.get(key);
    }

    /**
     * Integer.parseInt throws NumberFormatException when the key is missing or its value is not a
     * whole number.
     */
    public int getInt(String key) {
        return Integer.parseInt(configs.get(key));
    }
}
