/*
 * Builds switch settings locally from the channel name. The login and buy panels are always off,
 * and the channel's own ads are on except for the five channels listed.
 */
package com.zeus.sdk.switches;

import com.zeus.sdk.market.ZeusConfig;

public class SwitchConfigProvider {

    public static SwitchConfig forCurrentChannel(){
        String channel = ZeusConfig.getChannelName();
        SwitchConfig config = new SwitchConfig();
        config.showLogin = false;
        config.showBuy = false;
        if ("huawei".equals(channel) || "m4399".equals(channel) ||
                "m4399single".equals(channel) || "uc".equals(channel)|| "ucsingle".equals(channel)) {
            config.showMarket = false;
        } else {
            config.showMarket = true;
        }
        return config;
    }
}
