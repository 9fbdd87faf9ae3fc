/*
 * Keeps one Gson instance that it hands out on every call, and takes system() from the shared
 * SyGlobalUtils SyUtil.
 */
package com.torritor.sy.sdk.core.factory;

import com.google.gson.Gson;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.utils.SyUtil;

/**
 * 默认工具实现
 */
public class DefaultUtilFactory implements UtilFactory {

    private final Gson gson = new Gson();

    @Override
    public Gson gson() {
        return gson;
    }

    @Override
    public SyUtil system() {
        return SyGlobalUtils.syUtil();
    }
}
