package com.torritor.sy.sdk.core.factory;

/**
 * 模块标记：按接口注册后，SDK调用会分发到同接口的模块
 */
public interface ModelFactory {
}
