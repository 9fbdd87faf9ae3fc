package com.torritor.fx.sdk.core.entity;

/**
 * 角色信息，数据上报使用
 */
public class RoleMessage extends com.torritor.sy.sdk.core.entity.RoleMessage {
}
