/*
 * Every call returns a new Handler bound to the main looper, so posted work runs on the UI thread.
 */
package com.torritor.sy.sdk.core.utils.sync;

import android.os.Handler;
import android.os.Looper;

public class SyHandler {
    /**
     * 主线程Handler
     */
    public static Handler getUi() {
        return new Handler(Looper.getMainLooper());
    }
}
