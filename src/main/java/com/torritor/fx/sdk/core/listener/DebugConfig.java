/*
 * Parses the semicolon-separated name=host list under one meta-data key on each construction, and
 * stores the chosen name in a shared preferences file under that same key, so several configs
 * share one file without clashing.
 */
package com.torritor.fx.sdk.core.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.torritor.fx.sdk.core.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 环境配置：可选配置来自meta-data（name=host;name=host），选择保存在SharedPreferences，默认第一项
 */
public class DebugConfig {
    private final SharedPreferences sp;
    private final String key;
    private final List<Config> configSet = new ArrayList<>();

    public DebugConfig(Context context, String metaKey) {
        sp = context.getSharedPreferences("fx_debug_config", Context.MODE_PRIVATE);
        key = metaKey;
        // An empty or missing value gives no entries; pieces without '=' are dropped, and the
        // limit of 2 keeps later '=' in the host, so "a=h?x=1" gives name a, host h?x=1.
        for (String entry : AppUtil.getMetaData(context, metaKey, "").split(";")) {
            String[] kv = entry.split("=", 2);
            if (kv.length == 2) {
                configSet.add(new Config(kv[0].trim(), kv[1].trim()));
            }
        }
    }

    public List<Config> getDebugConfigSet() {
        return configSet;
    }

    /**
     * 当前选择的配置
     */
    public Config getConfig() {
        String name = sp.getString(key, null);
        for (Config config : configSet) {
            // A missing or unknown saved name falls through to the first entry; with no entries at
            // all, get(0) throws IndexOutOfBoundsException.
            if (config.getConfig().equals(name)) {
                return config;
            }
        }
        return configSet.get(0);
    }

    /**
     * 是否保存过选择
     */
    public boolean hasChoice() {
        return sp.contains(key);
    }

    /**
     * 保存选择，并清除浏览器的cookie
     */
    public void setConfig(String config) {
        // commit writes at once, so the choice is stored before cookies go; cookies for every host
        // are removed and the removal is flushed.
        sp.edit().putString(key, config).commit();
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    public static class Config {
        private final String name;
        private final String host;

        public Config(String name, String host) {
            this.name = name;
            this.host = host;
        }

        /**
         * 配置名
         */
        public String getConfig() {
            // Returns the name, which is what setConfig saves and getConfig matches.
            return name;
        }

        public String getHost() {
            return host;
        }

        @Override
        public String toString() {
            return name + " " + host;
        }
    }
}
