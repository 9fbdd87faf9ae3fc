package com.torritor.fx.sdk.core.listener;

/**
 * 登出回调
 */
public interface LogoutCallback extends com.torritor.sy.sdk.core.listener.LogoutCallback {
}
