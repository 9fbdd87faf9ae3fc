/*
 * Module hook that receives the activity, its SyInitConfig and an InitCallback for reporting when
 * setup is done.
 */
package com.torritor.sy.sdk.core.listener;

import android.app.Activity;

import com.torritor.sy.sdk.core.entity.SyInitConfig;
import com.torritor.sy.sdk.core.factory.ModelFactory;

/**
 * Activity初始化，先经过闪页与协议引导
 */
public interface ActivityInit extends ModelFactory {
    void init(Activity activity, SyInitConfig config, InitCallback callback);
}
