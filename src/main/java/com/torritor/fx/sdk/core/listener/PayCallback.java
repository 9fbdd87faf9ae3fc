/*
 * Gets the plugin's pay result, or FAILURE when no plugin exists.
 */
package com.torritor.fx.sdk.core.listener;

import com.torritor.sy.sdk.core.fun.pay.PayResult;

/**
 * 支付结果回调
 */
public interface PayCallback {
    void result(PayResult result, String msg);
}
