/*
 * Data-report events; FWxSdkImpl maps each to SY's enum by its name.
 */
package com.torritor.fx.sdk.core.entity;

/**
 * 数据上报事件，按名称对应SY的上报事件
 */
public enum Report {
    SELECT_SERVER_PAGE,
    CREATE_ROLE_PAGE,
    CREATE_ROLE,
    ENTER_GAME,
    UPGRADE_LEVEL
}
