/*
 * Gives implementations a shared Gson and the system SyUtil helper.
 */
package com.torritor.sy.sdk.core.factory;

import com.google.gson.Gson;
import com.torritor.sy.sdk.core.utils.SyUtil;

/**
 * 工具提供
 */
public interface UtilFactory {
    Gson gson();

    /**
     * 系统工具，exitApp(Activity)退出应用
     */
    SyUtil system();
}
