/*
 * Hook that receives the Application instance for initialization.
 */
package com.torritor.sy.sdk.core.listener;

import android.app.Application;

public interface ApplicationInit {
    void initApplication(Application application);
}
