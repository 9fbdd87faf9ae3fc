/*
 * Setter-injection hook; AbstractAppMarketFactory implements it by storing the factory for its
 * subclasses.
 */
package com.torritor.sy.sdk.core.listener;

import com.torritor.sy.sdk.core.factory.UtilFactory;

/**
 * 需要工具类的实现，注册时注入
 */
public interface LoadUtilFactory {
    void setUtilFactory(UtilFactory utilFactory);
}
