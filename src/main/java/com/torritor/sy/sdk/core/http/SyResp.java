/*
 * Read-only reply holding the status code ret, the message msg and a typed content; toString
 * prints all three for logging.
 */
package com.torritor.sy.sdk.core.http;

/**
 * SY服务端返回结构，ret为1表示成功
 */
public class SyResp<T> {
    private int ret;
    private String msg;
    private T content;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public T getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "SyResp{ret=" + ret + ", msg='" + msg + "', content=" + content + '}';
    }
}
