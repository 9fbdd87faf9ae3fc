/*
 * Holds options for activity initialization, with a setter that returns this for chaining, e.g.
 * new SyInitConfig().setShowSplash(false).
 */
package com.torritor.sy.sdk.core.entity;

/**
 * 初始化配置
 */
public class SyInitConfig {
    /**
     * 是否显示闪页，默认显示
     */
    private boolean showSplash = true;

    public boolean isShowSplash() {
        return showSplash;
    }

    public SyInitConfig setShowSplash(boolean showSplash) {
        this.showSplash = showSplash;
        return this;
    }
}
