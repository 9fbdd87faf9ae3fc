/*
 * Receives a login outcome together with its AmLoginInfo details.
 */
package com.torritor.sy.sdk.core.plugin.am;

public interface AppMarketLoginCallback {
    void done(LoginResult result, AmLoginInfo info);
}
