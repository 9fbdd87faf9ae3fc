/*
 * Two-argument callback; the SDK layer sends an SdkEvent and its String payload through it.
 */
package com.welrebex.Src.Interface;

public interface BiCallBack<T, U> {
    void accept(T t, U u);
}
