/*
 * Application that sets up SY's global SyUtil before SDK init, since FWxSDK keys its proxy on that
 * SyUtil.
 */
package com.torritor.fx.sdk.wx;

import android.app.Application;

import com.torritor.fx.sdk.FWxSDK;
import com.torritor.sy.sdk.core.SyGlobalUtils;

/**
 * 发行SDK的Application：初始化SY工具后交给SDK
 */
public class WxFxApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SyGlobalUtils.init(this);
        FWxSDK.getInstance().initApplication(this);
    }
}
