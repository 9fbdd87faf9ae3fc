/*
 * Collects pluggable implementations when built: the market plugin from AppMarket.load, kept under
 * AbstractAppMarketFactory in a type map, and every ApplicationInit found by ServiceLoader, which
 * get the util factory when they accept one. mapGetForProxy then searches both for the first
 * instance of a given interface.
 */
package com.torritor.sy.auto;

import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.listener.ApplicationInit;
import com.torritor.sy.sdk.core.listener.LoadUtilFactory;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.plugin.am.AbstractAppMarketFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * 自动注册：读取META-INF/services中登记的实现
 */
public class SyAutoInstance {

    private final Map<Class<?>, List<Object>> map = new HashMap<>();
    private final List<ApplicationInit> applicationInits = new ArrayList<>();

    public SyAutoInstance(UtilFactory utilFactory) {
        List<Object> markets = new ArrayList<>();
        AbstractAppMarketFactory market = AppMarket.load();
        if (market != null) {
            markets.add(market);
        }
        // The key is present even with no plugin, mapped to an empty list.
        map.put(AbstractAppMarketFactory.class, markets);

        // Uses ApplicationInit's own class loader; each service is created as the loop reaches it.
        for (ApplicationInit init : ServiceLoader.load(ApplicationInit.class, ApplicationInit.class.getClassLoader())) {
            //ApplicationInit不经过Builder的工具注入，这里交给它
            if (init instanceof LoadUtilFactory) {
                ((LoadUtilFactory) init).setUtilFactory(utilFactory);
            }
            applicationInits.add(init);
        }
    }

    /**
     * 注册类型 -> 实现
     */
    public Map<Class<?>, List<Object>> getMap() {
        return map;
    }

    public List<ApplicationInit> getApplicationInit() {
        return applicationInits;
    }

    /**
     * 注册的实现中第一个属于该接口的，没有时为null
     */
    public <T> T mapGetForProxy(Class<T> klass) {
        // ApplicationInit entries are checked before map entries, so they win when both implement
        // klass; map lists follow HashMap iteration order.
        List<Object> all = new ArrayList<>(applicationInits);
        for (List<Object> impls : map.values()) {
            all.addAll(impls);
        }
        for (Object impl : all) {
            if (klass.isInstance(impl)) {
                return klass.cast(impl);
            }
        }
        return null;
    }
}
