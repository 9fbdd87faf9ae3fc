/*
 * Has a single method, so a lambda can serve as the completion callback.
 */
package com.torritor.sy.sdk.core.listener;

/**
 * 初始化完成回调
 */
public interface InitCallback {
    void finish();
}
