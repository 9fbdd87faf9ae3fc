/*
 * Login mode passed to the plugin's login call; DEFAULT is its only value.
 */
package com.torritor.sy.sdk.core.plugin.am;

/**
 * 登录方式
 */
public enum LoginType {
    DEFAULT
}
