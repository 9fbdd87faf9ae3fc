/*
 * Has a single no-argument method, so a lambda can serve as the callback.
 */
package com.torritor.sy.sdk.core.listener;

public interface LogoutCallback {
    void logout();
}
