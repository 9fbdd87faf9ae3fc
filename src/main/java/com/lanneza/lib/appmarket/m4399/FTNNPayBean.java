/*
 * Request body for Api.payCheck, carrying a game order's ids, price, product text and role and
 * server details, each written by Gson under the name given in its @SerializedName. Setters return
 * this, so a request can be built in one chained expression. Nothing here checks or fills a
 * default, so an unset field stays null and a null field is left out by Gson's default settings.
 */
package com.lanneza.lib.appmarket.m4399;

import com.google.gson.annotations.SerializedName;

public class FTNNPayBean {
    @SerializedName("gameId")
    private String gameId;//4399游戏id
    @SerializedName("cpTradeNo")
    private String cpTradeNo;//游戏订单号
    @SerializedName("userId")
    private String userId;//用户的uid
    /**
     * Kept as text like every other field; nothing here parses it or checks its unit or range, so
     * the caller's format is what gets sent.
     */
    @SerializedName("cpFee")
    private String cpFee;//商品金额
    @SerializedName("subject")
    private String subject;//商品名称
    @SerializedName("body")
    private String body;//商品描述
    /**
     * 自定义信息
     */
    @SerializedName("roleId")
    private String roleId;//角色id
    @SerializedName("roleName")
    private String roleName;//角色名
    @SerializedName("serverId")
    private String serverId;//服务器id
    @SerializedName("serverName")
    private String serverName;//服务器名
    @SerializedName("exInfo")
    private String exInfo;//Cp自定义信息

    public String getGameId() {
        return gameId;
    }

    /**
     * Each setter returns this for chaining, e.g. new
     * FTNNPayBean().setGameId(g).setCpTradeNo(n).setUserId(u) fills three fields in one
     * expression.
     */
    public FTNNPayBean setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public String getCpTradeNo() {
        return cpTradeNo;
    }

    public FTNNPayBean setCpTradeNo(String cpTradeNo) {
        this.cpTradeNo = cpTradeNo;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public FTNNPayBean setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getCpFee() {
        return cpFee;
    }

    public FTNNPayBean setCpFee(String cpFee) {
        this.cpFee = cpFee;
        return this;
    }

    public String getSubject() {
        return subject;
    }

    public FTNNPayBean setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public String getBody() {
        return body;
    }

    public FTNNPayBean setBody(String body) {
        this.body = body;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public FTNNPayBean setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public FTNNPayBean setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public FTNNPayBean setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public FTNNPayBean setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getExInfo() {
        return exInfo;
    }

    public FTNNPayBean setExInfo(String exInfo) {
        this.exInfo = exInfo;
        return this;
    }

    @Override
    public String toString() {
        // Prints every field, user and role details included, as quoted values; a null field
        // prints as the text null between the quotes, so the output can't tell null from the
        // string "null".
        return "TTVoicePayBean{" +
                "gameId='" + gameId + '\'' +
                ", cpTradeNo='" + cpTradeNo + '\'' +
                ", userId='" + userId + '\'' +
                ", cpFee='" + cpFee + '\'' +
                ", subject='" + subject + '\'' +
                ", body='" + body + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", exInfo='" + exInfo + '\'' +
                '}';
    }
}
