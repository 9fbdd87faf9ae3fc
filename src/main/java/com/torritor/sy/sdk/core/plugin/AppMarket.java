/*
 * Keeps one app-market plugin found through ServiceLoader: the first registered provider, or null
 * if there is none. get loads lazily on first use, and load scans again and replaces the cached
 * instance.
 */
package com.torritor.sy.sdk.core.plugin;

import com.torritor.sy.sdk.core.plugin.am.AbstractAppMarketFactory;

import java.util.ServiceLoader;

/**
 * 应用市场插件：META-INF/services中注册的AbstractAppMarketFactory
 */
public class AppMarket {

    private static AbstractAppMarketFactory factory;
    /**
     * loaded separates never scanned from scanned with no plugin, so a missing plugin is not
     * searched for again on each get.
     */
    private static boolean loaded;

    /**
     * 重新读取注册的插件并持有新的实例
     */
    public static synchronized AbstractAppMarketFactory load() {
        factory = null;
        for (AbstractAppMarketFactory f : ServiceLoader.load(AbstractAppMarketFactory.class,
                AbstractAppMarketFactory.class.getClassLoader())) {
            factory = f;
            break;
        }
        loaded = true;
        return factory;
    }

    /**
     * 插件，没有注册时为null
     */
    public static synchronized AbstractAppMarketFactory get() {
        if (!loaded) {
            load();
        }
        return factory;
    }

    public static boolean isLive() {
        return get() != null;
    }
}
