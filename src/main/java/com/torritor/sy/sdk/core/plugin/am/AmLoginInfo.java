/*
 * Holds a uid fixed by the constructor and an optional error message added through a chainable
 * setter, e.g. new AmLoginInfo(null).setErrorMsg(msg).
 */
package com.torritor.sy.sdk.core.plugin.am;

/**
 * 渠道登录结果：成功时为平台uid，失败时带错误信息
 */
public class AmLoginInfo {
    private final String uid;
    private String errorMsg;

    public AmLoginInfo(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public AmLoginInfo setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }
}
