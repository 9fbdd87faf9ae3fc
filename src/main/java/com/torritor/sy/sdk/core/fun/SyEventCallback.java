package com.torritor.sy.sdk.core.fun;

/**
 * 事件标记：实现按接口注册到SyGlobalUtils
 */
public interface SyEventCallback {
}
