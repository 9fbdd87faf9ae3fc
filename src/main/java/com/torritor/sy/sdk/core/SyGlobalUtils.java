/*
 * Global SY state: a static SyUtil set by init, event callbacks keyed by interface, and a list of
 * lifecycle observers; Event reads the shared event map to run the splash step.
 */
package com.torritor.sy.sdk.core;

import android.app.Activity;
import android.app.Application;

import com.torritor.sy.sdk.core.fun.SplashEvent;
import com.torritor.sy.sdk.core.fun.SyEventCallback;
import com.torritor.sy.sdk.core.utils.SyUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SY全局入口：应用工具、事件与生命周期注册
 */
public class SyGlobalUtils {

    private static final SyGlobalUtils INSTANCE = new SyGlobalUtils();
    private static final Event EVENT = new Event();
    /**
     * Null until init runs; a new init replaces it, which makes FWxSDK rebuild its proxy.
     */
    private static SyUtil syUtil;

    /**
     * 按接口注册的事件，值为null表示取消注册
     */
    private final Map<Class<?>, SyEventCallback> events = new HashMap<>();
    /**
     * Copy-on-write, so iterating while objects are added does not throw
     * ConcurrentModificationException.
     */
    private final List<Object> lifecycles = new CopyOnWriteArrayList<>();

    /**
     * 应用启动时交给SY：读取meta-data、SharedPreferences与网络请求都基于它
     */
    public static void init(Application application) {
        syUtil = new SyUtil(application);
    }

    public static SyGlobalUtils instance() {
        return INSTANCE;
    }

    public static SyUtil syUtil() {
        return syUtil;
    }

    public static Event event() {
        return EVENT;
    }

    public <T extends SyEventCallback> void registerEvent(Class<T> klass, T event) {
        // A later call for the same interface replaces the earlier callback.
        events.put(klass, event);
    }

    /**
     * 注册后，Activity生命周期会调用该对象标注@OnLifecycleEvent的方法
     */
    public void registerLifecycle(Object object) {
        // Null is ignored; duplicates are kept, so an object registered twice is listed twice.
        if (object != null) {
            lifecycles.add(object);
        }
    }

    public List<Object> getLifecycles() {
        return lifecycles;
    }

    /**
     * 事件调用
     */
    public static class Event {

        /**
         * 有注册闪页则显示，结束后执行finish；未注册直接执行
         */
        public void showSplash(Activity activity, Runnable finish) {
            // Reads the shared INSTANCE map; when a splash is registered, running finish is left
            // to it.
            SplashEvent splash = (SplashEvent) INSTANCE.events.get(SplashEvent.class);
            if (splash == null) {
                finish.run();
            } else {
                splash.showSplash(activity, finish);
            }
        }
    }
}
