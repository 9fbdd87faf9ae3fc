/*
 * Shows an address in a dialog with one confirm button; the public overload shows the current
 * publishing host.
 */
package com.torritor.fx.sdk.core;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * 地址提示
 */
public class UriTipDialog {

    /**
     * 显示当前发行地址
     */
    public static void show(Activity activity) {
        show(activity, "发行地址", FxGlobalUtil.instance().getHost());
    }

    static void show(Activity activity, String title, String uri) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(uri)
                .setPositiveButton("确定", null)
                .show();
    }
}
