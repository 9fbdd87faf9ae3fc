/*
 * Collects a game role's data for reporting: server, level, guild, money, battle power, recharge
 * total, VIP level, server creation time and turn level are filled through setters. Only serverId
 * and vipLevel can be read back through getters.
 */
package com.torritor.sy.sdk.core.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 角色信息，数据上报使用
 */
public class RoleMessage {
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Primitive fields such as level, battlePower, vipLevel and turnLevel read 0 when never set,
     * while the String, BigDecimal and Date fields stay null.
     */
    private int level;
    private String guild;
    /**
     * BigDecimal keeps currency amounts exact; for example 0.1 plus 0.2 gives exactly 0.3, which
     * double does not.
     */
    private BigDecimal money;
    private int battlePower;
    private BigDecimal totalRecharge;
    private int vipLevel;
    private Date serverCreatedTime;
    private int turnLevel;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setGuild(String guild) {
        this.guild = guild;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public void setBattlePower(int battlePower) {
        this.battlePower = battlePower;
    }

    public void setTotalRecharge(BigDecimal totalRecharge) {
        this.totalRecharge = totalRecharge;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setServerCreatedTime(Date serverCreatedTime) {
        this.serverCreatedTime = serverCreatedTime;
    }

    public void setTurnLevel(int turnLevel) {
        this.turnLevel = turnLevel;
    }
}
