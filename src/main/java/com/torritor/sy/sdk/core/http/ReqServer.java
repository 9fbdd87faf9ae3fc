/*
 * getHost prefers the volatile runtime override, which other threads can see. Otherwise it reads
 * the meta-data under metaKey on every call and gives null when that key is absent.
 */
package com.torritor.sy.sdk.core.http;

import com.torritor.sy.sdk.core.SyGlobalUtils;

/**
 * 服务地址：默认取manifest的meta-data，可由环境切换覆盖
 */
public enum ReqServer {
    SY_SERVER("SY_SERVER_HOST");

    private final String metaKey;
    private volatile String host;

    ReqServer(String metaKey) {
        this.metaKey = metaKey;
    }

    /**
     * 覆盖地址，null恢复meta-data的地址
     */
    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host != null ? host : SyGlobalUtils.syUtil().getMetaData(metaKey);
    }
}
