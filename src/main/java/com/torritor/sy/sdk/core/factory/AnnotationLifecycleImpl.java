/*
 * Turns each lifecycle callback into its Lifecycle.Event and forwards it to the objects from
 * SyGlobalUtils.instance().getLifecycles(). On each of them it invokes every declared method whose
 * @OnLifecycleEvent value equals that event or is ON_ANY. init does no setup and only logs.
 */
package com.torritor.sy.sdk.core.factory;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Bundle;
import android.util.Log;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.SyInitConfig;
import com.torritor.sy.sdk.core.listener.ActivityInit;
import com.torritor.sy.sdk.core.listener.InitCallback;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * 把生命周期交给SyGlobalUtils注册的对象中标注@OnLifecycleEvent的方法。
 * 方法可无参数、带Activity，或带Activity与事件。
 */
public class AnnotationLifecycleImpl implements ActivityLifecycle, ActivityInit {

    private static final String TAG = "sy-lifecycle";

    @Override
    public void init(Activity activity, SyInitConfig config, InitCallback callback) {
        //初始化无需处理，生命周期由事件驱动
        Log.d(TAG, "init: " + activity);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        dispatch(activity, Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onStart(Activity activity) {
        dispatch(activity, Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume(Activity activity) {
        dispatch(activity, Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause(Activity activity) {
        dispatch(activity, Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onStop(Activity activity) {
        dispatch(activity, Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onDestroy(Activity activity) {
        dispatch(activity, Lifecycle.Event.ON_DESTROY);
    }

    private void dispatch(Activity activity, Lifecycle.Event event) {
        for (Object target : SyGlobalUtils.instance().getLifecycles()) {
            // getDeclaredMethods covers the target class's own methods, private ones included, but
            // not inherited ones, so annotated methods declared in a superclass are not called.
            for (Method method : target.getClass().getDeclaredMethods()) {
                OnLifecycleEvent annotation = method.getAnnotation(OnLifecycleEvent.class);
                if (annotation == null || (annotation.value() != event && annotation.value() != Lifecycle.Event.ON_ANY)) {
                    continue;
                }
                // Arguments go in a fixed order, activity then event, trimmed to the method's
                // parameter count. Zero parameters get an empty array, one gets only the activity,
                // and two also get the event, so an ON_ANY method learns which event fired. Longer
                // lists are padded with null.
                Object[] args = {activity, event};
                try {
                    method.setAccessible(true);
                    method.invoke(target, Arrays.copyOf(args, method.getParameterTypes().length));
                } catch (Exception e) {
                    // An exception from one method is logged, and dispatch continues with the
                    // remaining methods and targets.
                    Log.e(TAG, "dispatch " + event + " to " + target, e);
                }
            }
        }
    }
}
