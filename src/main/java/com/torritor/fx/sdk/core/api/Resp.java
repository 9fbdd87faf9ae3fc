package com.torritor.fx.sdk.core.api;

import com.torritor.sy.sdk.core.http.SyResp;

/**
 * 发行服务端返回结构，ret为1表示成功
 */
public class Resp<T> extends SyResp<T> {
}
