/*
 * Immutable snapshot made by getSDkInfo: channel, game id, SY app key, current publishing and SY
 * hosts, and whether a session existed then; with no getters, toString is its only view.
 */
package com.torritor.fx.sdk.core.entity;

/**
 * SDK信息：渠道、游戏与当前使用的服务地址
 */
public class SdkInfo {
    private final String channel;
    private final String gameId;
    private final String appKey;
    private final String fxHost;
    private final String syHost;
    private final boolean login;

    public SdkInfo(String channel, String gameId, String appKey, String fxHost, String syHost, boolean login) {
        this.channel = channel;
        this.gameId = gameId;
        this.appKey = appKey;
        this.fxHost = fxHost;
        this.syHost = syHost;
        this.login = login;
    }

    @Override
    public String toString() {
        return "SdkInfo{channel=" + channel + ", gameId=" + gameId + ", appKey=" + appKey
                + ", fxHost=" + fxHost + ", syHost=" + syHost + ", login=" + login + '}';
    }
}
