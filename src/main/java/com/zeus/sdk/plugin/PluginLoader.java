/*
 * Keeps at most one object for each plugin type. init reads a properties map from plugin type
 * numbers to class names. getPlugin then creates the named class on its first request, through
 * reflection and the no-argument constructor, and caches the result. Until init has run, the name
 * map is empty and every type yields the cached object or null.
 */
package com.zeus.sdk.plugin;

import android.content.Context;

import com.zeus.sdk.market.ZeusConfig;
import com.zeus.sdk.tools.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the plugins named in assets/ares_plugin_config.properties (type=class name), once each.
 * Type 2 is the pay plugin, type 3 the ad plugin.
 */
public class PluginLoader {
    private static final String TAG = PluginLoader.class.getName();

    private static PluginLoader instance;

    private Map<String, String> pluginNames = new HashMap<>();
    /**
     * This map is keyed by the int type, while pluginNames is keyed by its string form, so
     * getPlugin converts the type with String.valueOf.
     */
    private Map<Integer, Object> plugins = new HashMap<>();

    public static PluginLoader getInstance() {
        if (instance == null) {
            instance = new PluginLoader();
        }
        return instance;
    }

    public void init(Context context) {
        pluginNames = ZeusConfig.loadConfigProperties(context, "ares_plugin_config.properties");
    }

    public Object getPlugin(int type) {
        Object plugin = plugins.get(type);
        String name = pluginNames.get(String.valueOf(type));
        // When no name is configured, whatever is cached, usually null, is returned. A failed
        // creation is not cached, so the next call tries again.
        if (plugin == null && name != null) {
            try {
                plugin = Class.forName(name).newInstance();
                plugins.put(type, plugin);
            } catch (Exception e) {
                LogUtils.e(TAG, "can not create plugin " + name, e);
            }
        }
        return plugin;
    }
}
