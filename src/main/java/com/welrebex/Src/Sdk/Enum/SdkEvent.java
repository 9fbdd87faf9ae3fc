/*
 * Events the SDK layer reports to the game, paired with a String payload.
 */
package com.welrebex.Src.Sdk.Enum;

/*
 * SDK回调给游戏的事件
 */
public enum SdkEvent {
    LOGIN_SUCCESS,
    LOGIN_FAIL,
    LOGIN_CANCEL,
    LOGOUT,
    PAY_SUCCESS,
    PAY_FAIL
}
