/*
 * A SyEventCallback whose showSplash gets the activity to draw on and a finish Runnable.
 */
package com.torritor.sy.sdk.core.fun;

import android.app.Activity;

/**
 * 闪页事件：闪页结束后调用finish
 */
public interface SplashEvent extends SyEventCallback {
    void showSplash(Activity activity, Runnable finish);
}
