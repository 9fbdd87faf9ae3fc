package com.torritor.sy.sdk.core.factory;

/**
 * SDK实现标记：每个调用先交给它
 */
public interface SdkFactory {
}
