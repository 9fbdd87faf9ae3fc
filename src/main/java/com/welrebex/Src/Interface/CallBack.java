/*
 * One-argument callback; HttpUtil hands each request's single result back through it.
 */
package com.welrebex.Src.Interface;

public interface CallBack<T> {
    void accept(T value);
}
