/*
 * Hands out one proxied FxSdkController, built over a fresh FWxSdkImpl and SDKInvocationHandler,
 * and rebuilds it whenever SyGlobalUtils' SyUtil changes.
 */
package com.torritor.fx.sdk;

import com.torritor.auto.service.Auto;
import com.torritor.fx.sdk.core.FxSdkController;
import com.torritor.sy.sdk.core.SDKInvocationHandler;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.factory.DefaultUtilFactory;
import com.torritor.sy.sdk.core.utils.SyUtil;

/**
 * 发行SDK入口
 */
public class FWxSDK {
    private static FxSdkController instance;
    private static SDKInvocationHandler handler;
    /**
     * 创建时的SY工具：每个Application（进程）只创建一次SDK对象
     */
    private static SyUtil builtFor;

    /**
     * SDK对象：由SDKInvocationHandler分发的代理
     */
    public static synchronized FxSdkController getInstance() {
        // The check compares references, so after SyGlobalUtils.init runs again a new
        // implementation is built and its login session starts empty.
        if (instance == null || builtFor != SyGlobalUtils.syUtil()) {
            builtFor = SyGlobalUtils.syUtil();
            handler = new SDKInvocationHandler.Builder(new FWxSdkImpl(), new DefaultUtilFactory()).build();
            instance = Auto.proxy(FxSdkController.class, handler);
        }
        return instance;
    }

    /**
     * Null until the first getInstance; FWxSdkImpl reads it to register lifecycles.
     */
    static SDKInvocationHandler handler() {
        return handler;
    }
}
