/*
 * Builds JDK dynamic proxies that send every call on one interface to a given handler.
 */
package com.torritor.auto.service;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * 动态代理工具
 */
public class Auto {

    /**
     * 生成单个接口的代理，所有调用交给handler
     */
    public static <T> T proxy(Class<T> klass, InvocationHandler handler) {
        // klass must be an interface, or Proxy throws IllegalArgumentException.
        return klass.cast(Proxy.newProxyInstance(klass.getClassLoader(), new Class<?>[]{klass}, handler));
    }
}
