package com.torritor.fx.sdk;

import com.torritor.auto.service.Auto;
import com.torritor.fx.sdk.core.FxSdkController;
import com.torritor.sy.sdk.core.SDKInvocationHandler;
import com.torritor.sy.sdk.core.factory.DefaultUtilFactory;

/**
 * 发行SDK入口
 */
public class FWxSDK {
    private static FxSdkController instance;
    private static SDKInvocationHandler handler;

    /**
     * SDK对象：由SDKInvocationHandler分发的代理，只创建一次
     */
    public static synchronized FxSdkController getInstance() {
        if (instance == null) {
            handler = new SDKInvocationHandler.Builder(new FWxSdkImpl(), new DefaultUtilFactory()).build();
            instance = Auto.proxy(FxSdkController.class, handler);
        }
        return instance;
    }

    static SDKInvocationHandler handler() {
        return handler;
    }
}
