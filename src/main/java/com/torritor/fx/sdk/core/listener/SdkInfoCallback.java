/*
 * Gets SDK info; FWxSdkImpl always passes code 1 and "ok".
 */
package com.torritor.fx.sdk.core.listener;

import com.torritor.fx.sdk.core.entity.SdkInfo;

public interface SdkInfoCallback {
    void result(int code, SdkInfo info, String msg);
}
