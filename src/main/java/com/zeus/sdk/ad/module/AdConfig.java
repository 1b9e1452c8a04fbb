/*
 * Public fields with matching getters, shaped like the config response. It holds a success flag
 * and, for each ad type, a list of scene entries, each with its ratio.
 */
package com.zeus.sdk.ad.module;

import java.util.List;

/**
 * The channel's ad config from /client/channel/loadAdConf: per ad type, the scenes and the
 * percentage of times an ad shows in each.
 */
public class AdConfig {
    public boolean success;
    public Config data;

    public boolean isSuccess() {
        return success;
    }

    public Config getData() {
        return data;
    }

    /**
     * One list per ad type. banner, interstitial, video and splash have AdType constants of the
     * same names, while stream has none.
     */
    public static class Config {
        public List<EventType> banner;
        public List<EventType> interstitial;
        public List<EventType> video;
        public List<EventType> stream;
        public List<EventType> splash;

        public List<EventType> getBanner() {
            return banner;
        }

        public List<EventType> getInterstitial() {
            return interstitial;
        }

        public List<EventType> getVideo() {
            return video;
        }

        public List<EventType> getStream() {
            return stream;
        }

        public List<EventType> getSplash() {
            return splash;
        }

        public static class EventType {
            public String sence;
            public int ratio;

            public String getSence() {
                return sence;
            }

            public int getRatio() {
                return ratio;
            }
        }
    }
}
