/*
 * Unchecked exception holding only a message, so it can leave methods that declare no throws
 * clause.
 */
package com.torritor.sy.sdk.core.exception;

/**
 * SdkFactory抛出后，本次调用不再分发给模块与其他实现
 */
public class SyFunctionException extends RuntimeException {
    public SyFunctionException(String message) {
        super(message);
    }
}
