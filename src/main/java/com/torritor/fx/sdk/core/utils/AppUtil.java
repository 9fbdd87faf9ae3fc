/*
 * Static helpers for the publishing SDK; meta-data lookup, exit and Retrofit building go through
 * SY's SyUtil, while JSON, local IP and MD5 are done here.
 */
package com.torritor.fx.sdk.core.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.utils.SyUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

import retrofit2.Retrofit;

/**
 * 发行SDK工具
 */
public class AppUtil {
    private static final String TAG = "fx-util";
    private static final Gson GSON = new Gson();

    /**
     * 读取application的meta-data，没有时返回默认值
     */
    public static String getMetaData(Context context, String key, String def) {
        // Builds a new SyUtil on the application context each call, so it does not need
        // SyGlobalUtils.init; the application context must be an Application for the cast.
        return new SyUtil((Application) context.getApplicationContext()).getMetaData(key, def);
    }

    /**
     * 退出应用
     */
    public static void exitApp(Activity activity) {
        // Uses the global SyUtil, so SyGlobalUtils.init must have run.
        SyGlobalUtils.syUtil().exitApp(activity);
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    /**
     * 本机第一个非回环的IPv4地址，没有时为空串
     */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and addresses are scanned in the order the system gives; IPv6 and
            // loopback are skipped, and any exception is logged and gives the empty string.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getLocalIpAddress: ", e);
        }
        return "";
    }

    /**
     * md5，十六进制
     */
    public static String md5(String text) {
        try {
            // A 16-byte digest of the UTF-8 bytes; b & 0xff turns -1 into 255, printed ff, and
            // %02x pads 10 to 0a, for 32 hex chars; a null text throws.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gson解析的Retrofit，回调在主线程
     */
    public static Retrofit makeRetrofit(String baseUrl) {
        // Delegates to the global SyUtil's http helper, so SyGlobalUtils.init must have run.
        return SyGlobalUtils.syUtil().http().retrofit(baseUrl);
    }
}
