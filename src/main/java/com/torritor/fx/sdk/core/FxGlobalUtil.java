/*
 * Eager singleton holding the application context; it builds DebugConfig views for the publishing
 * and SY hosts, and reading the SY view also pushes its host into ReqServer.SY_SERVER.
 */
package com.torritor.fx.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.torritor.fx.sdk.core.listener.DebugConfig;
import com.torritor.sy.sdk.core.http.ReqServer;

/**
 * 发行全局工具：发行地址与平台地址的环境切换
 */
public class FxGlobalUtil {
    private static final FxGlobalUtil INSTANCE = new FxGlobalUtil();

    private Context context;

    public static FxGlobalUtil instance() {
        return INSTANCE;
    }

    /**
     * 应用启动时调用，平台地址随即使用已选择的配置
     */
    public void init(Context context) {
        // Keeps the application context, not the caller; the other methods read it, so init must
        // run first.
        this.context = context.getApplicationContext();
        // Called only for its effect of applying the saved SY host.
        getPlatformDebugConfig();
    }

    /**
     * 发行环境（Fx地址）
     */
    public DebugConfig getDebugConfig() {
        // A new DebugConfig on every call, so meta-data and the saved choice are read again each
        // time.
        return new DebugConfig(context, "FX_HOST_CONFIGS");
    }

    /**
     * 平台环境（SY地址），读取时把SY服务地址设为所选配置；没有选择过时用SY自己的地址（meta-data SY_SERVER_HOST）
     */
    public DebugConfig getPlatformDebugConfig() {
        DebugConfig config = new DebugConfig(context, "SY_HOST_CONFIGS");
        ReqServer.SY_SERVER.setHost(config.hasChoice() ? config.getConfig().getHost() : null);
        return config;
    }

    /**
     * 当前发行地址
     */
    public String getHost() {
        return getDebugConfig().getConfig().getHost();
    }

    public void showPlatformTip(Activity activity) {
        UriTipDialog.show(activity, "平台地址", ReqServer.SY_SERVER.getHost());
    }
}
