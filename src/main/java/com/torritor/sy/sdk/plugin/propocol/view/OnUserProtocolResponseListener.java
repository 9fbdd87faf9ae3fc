/*
 * Callback pair for the consent prompt: agree on acceptance and unAgree on refusal.
 */
package com.torritor.sy.sdk.plugin.propocol.view;

/**
 * 用户协议选择结果
 */
public interface OnUserProtocolResponseListener {
    void agree();

    void unAgree();
}
