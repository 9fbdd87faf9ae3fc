/*
 * The two payment outcomes passed, with a message, to ThirdPayResultListener.result.
 */
package com.torritor.sy.sdk.core.fun.pay;

public enum PayResult {
    SUCCESS,
    FAILURE
}
