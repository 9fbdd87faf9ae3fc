package com.torritor.fx.sdk.core.entity;

import com.torritor.sy.sdk.core.entity.SyInitConfig;

/**
 * 发行初始化配置
 */
public class FxInitConfig extends SyInitConfig {
}
