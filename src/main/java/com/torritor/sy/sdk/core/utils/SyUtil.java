/*
 * Wraps the Application for meta-data reads, the SY_APP_KEY lookup and process exit, and holds one
 * SyHttp shared by every caller of http().
 */
package com.torritor.sy.sdk.core.utils;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.torritor.sy.sdk.core.http.SyHttp;

/**
 * 应用工具：meta-data、appKey、退出与网络
 */
public class SyUtil {

    private static final String TAG = "sy-util";

    private final Application application;
    private final SyHttp http = new SyHttp();

    public SyUtil(Application application) {
        this.application = application;
    }

    public String getMetaData(String key) {
        return getMetaData(key, null);
    }

    /**
     * 读取application的meta-data；数字与布尔值按文本返回，不存在时返回def
     */
    public String getMetaData(String key, String def) {
        try {
            Bundle metaData = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Values keep their stored type, so String.valueOf renders 100 as "100" and true as
            // "true"; a missing key or missing meta-data bundle gives def.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? def : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getMetaData: " + key, e);
            return def;
        }
    }

    public String appKey() {
        return getMetaData("SY_APP_KEY");
    }

    /**
     * 结束当前页面并结束进程
     */
    public void exitApp(Activity activity) {
        Log.w(TAG, "exitApp");
        // finish runs first, then killProcess ends the process at once, so onDestroy and other
        // pending callbacks are not guaranteed to run.
        activity.finish();
        Process.killProcess(Process.myPid());
    }

    public SyHttp http() {
        return http;
    }
}
