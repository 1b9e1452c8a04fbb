/*
 * Builds a server URL from http, the configured host and the path.
 */
package com.zeus.sdk.core.http;

import com.zeus.sdk.market.ZeusConfig;

public class ApiUrl {
    public static String getUrl(String path) {
        return "http://" + ZeusConfig.getHost() + path;
    }
}
