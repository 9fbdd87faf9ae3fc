/*
 * Immutable login grant built by FWxSdkImpl on a successful market login: the platform uid as the
 * code, the game id and secret from meta-data, the channel, and the plugin's third-party app id as
 * extInfo.
 */
package com.torritor.fx.sdk.core.entity;

/**
 * 登录授权信息，游戏拿它向发行服务端做二次验证
 */
public class FxAuthInfo {
    /**
     * 授权码：渠道校验通过的平台uid
     */
    private final String authorizeCode;
    private final String gameId;
    private final String gameSecret;
    private final String channel;
    private final String extInfo;

    public FxAuthInfo(String authorizeCode, String gameId, String gameSecret, String channel, String extInfo) {
        this.authorizeCode = authorizeCode;
        this.gameId = gameId;
        this.gameSecret = gameSecret;
        this.channel = channel;
        this.extInfo = extInfo;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameSecret() {
        return gameSecret;
    }

    public String getChannel() {
        return channel;
    }

    public String getExtInfo() {
        return extInfo;
    }
}
