/*
 * Gets whether the last role reported after login has VIP level above zero.
 */
package com.torritor.fx.sdk.core.listener;

public interface VipCallback {
    void result(boolean isVIP);
}
