package com.torritor.sy.sdk.core.plugin.am;

/**
 * 渠道退出回调
 */
public interface AmExitAppCallback {
}
