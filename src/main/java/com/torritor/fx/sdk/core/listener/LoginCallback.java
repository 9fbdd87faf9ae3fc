/*
 * Gets login results; authInfo is null unless SUCCESS, and isUpdate reports an already existing
 * session.
 */
package com.torritor.fx.sdk.core.listener;

import com.torritor.fx.sdk.core.entity.FxAuthInfo;
import com.torritor.fx.sdk.core.entity.FxResult;

/**
 * 登录结果回调
 */
public interface LoginCallback {
    void loginResult(FxResult result, FxAuthInfo authInfo, String ext, boolean isUpdate);
}
