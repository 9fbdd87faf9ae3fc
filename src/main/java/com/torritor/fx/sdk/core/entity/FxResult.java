/*
 * Login outcome; CANCEL is sent for a login made before init.
 */
package com.torritor.fx.sdk.core.entity;

/**
 * 登录结果
 */
public enum FxResult {
    CANCEL,
    FAILURE,
    SUCCESS
}
