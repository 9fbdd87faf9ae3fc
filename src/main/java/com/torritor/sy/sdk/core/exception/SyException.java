/*
 * Checked exception holding only a message, so callers must catch or declare it.
 */
package com.torritor.sy.sdk.core.exception;

/**
 * SY业务异常
 */
public class SyException extends Exception {
    public SyException(String message) {
        super(message);
    }
}
