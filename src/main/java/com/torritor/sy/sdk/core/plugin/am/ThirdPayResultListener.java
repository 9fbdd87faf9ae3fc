/*
 * Receives a payment outcome with an accompanying message.
 */
package com.torritor.sy.sdk.core.plugin.am;

import com.torritor.sy.sdk.core.fun.pay.PayResult;

public interface ThirdPayResultListener {
    void result(PayResult result, String msg);
}
