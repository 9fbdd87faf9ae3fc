/*
 * Declares the six activity lifecycle hooks a module receives, each given the activity concerned;
 * extending ModelFactory marks implementers as modules.
 */
package com.torritor.sy.sdk.core.factory;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity生命周期分发
 */
public interface ActivityLifecycle extends ModelFactory {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
