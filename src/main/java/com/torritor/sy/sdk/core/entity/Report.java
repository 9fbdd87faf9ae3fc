/*
 * Lists the game events that a RoleMessage is reported with.
 */
package com.torritor.sy.sdk.core.entity;

/**
 * 数据上报事件
 */
public enum Report {
    SELECT_SERVER_PAGE,
    CREATE_ROLE_PAGE,
    CREATE_ROLE,
    ENTER_GAME,
    UPGRADE_LEVEL
}
