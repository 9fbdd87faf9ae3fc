/*
 * Invokes a method through reflection on a target only when the target is an instance of the
 * method's declaring type.
 */
package com.torritor.sy.sdk.core.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射调用
 */
public class Reflect {

    private static final String TAG = "sy-reflect";

    /**
     * target实现了方法所在接口时调用，并原样抛出方法内的异常；未实现时返回null
     */
    public static Object invokeThrow(Method method, Object[] args, Object target) throws Throwable {
        // A null result is ambiguous, because void methods and methods that return null also give
        // null.
        if (!method.getDeclaringClass().isInstance(target)) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwrapping passes the caller the method's own exception instead of the reflection
            // wrapper.
            throw e.getCause();
        }
    }

    /**
     * 同invokeThrow，异常只记录
     */
    public static Object invoke(Method method, Object[] args, Object target) {
        try {
            return invokeThrow(method, args, target);
        } catch (Throwable e) {
            Log.e(TAG, "invoke " + method.getName() + " on " + target, e);
            return null;
        }
    }
}
