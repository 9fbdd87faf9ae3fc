/*
 * Routes every call on a generated SDK proxy: each method runs first on the SdkFactory, then on
 * every ModelFactory and other implementation that the Builder registered under the method's
 * declaring interface. ActivityInit calls take a detour through GuidanceCheck, which runs the
 * splash screen and the user-protocol page before forwarding the call the same way. LifecycleUtil
 * ties a FragmentActivity's lifecycle events to an ActivityLifecycle proxy built with this
 * handler. The handler keeps a reference to its Builder, so the registration maps it reads are the
 * builder's own maps.
 */
package com.torritor.sy.sdk.core;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.torritor.auto.service.Auto;
import com.torritor.sy.auto.SyAutoInstance;
import com.torritor.sy.sdk.core.entity.SyInitConfig;
import com.torritor.sy.sdk.core.exception.SyFunctionException;
import com.torritor.sy.sdk.core.factory.ActivityLifecycle;
import com.torritor.sy.sdk.core.factory.AnnotationLifecycleImpl;
import com.torritor.sy.sdk.core.factory.ModelFactory;
import com.torritor.sy.sdk.core.factory.SdkFactory;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.fun.SyEventCallback;
import com.torritor.sy.sdk.core.listener.ActivityInit;
import com.torritor.sy.sdk.core.listener.ApplicationInit;
import com.torritor.sy.sdk.core.listener.InitCallback;
import com.torritor.sy.sdk.core.listener.LoadUtilFactory;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.utils.ListUtil;
import com.torritor.sy.sdk.core.utils.Reflect;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;
import com.torritor.sy.sdk.plugin.propocol.view.OnUserProtocolResponseListener;
import com.torritor.sy.sdk.plugin.propocol.view.UserProtocolActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * sdk调用实现
 */
public class SDKInvocationHandler implements InvocationHandler {

    public static final String TAG = "sy-invoke";

    //factory构造使用
    private final Builder builder;

    //生命周期辅助使用
    private final LifecycleUtil lifecycleUtil;

    /**
     * Only Builder.build calls this, so the builder's maps and auto-registration are complete
     * before the handler exists.
     */
    private SDKInvocationHandler(Builder builder) {
        this.builder = builder;
        // The shared LifecycleUtil holds an empty weak reference; it only serves as a template for
        // the per-activity observers made in register.
        lifecycleUtil = new LifecycleUtil(Auto.proxy(ActivityLifecycle.class, this));
    }

    //初始化引导检查，首次初始化时创建
    private GuidanceCheck guidanceCheck;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The declaring class, not the proxy's interface, picks the route, so a method inherited
        // from a parent interface is looked up under that parent.
        Class<?> klass = method.getDeclaringClass();
        Log.v(TAG, "sdk invoke: " + method.getName());
        //初始化与其他不相同，先经过闪页与协议流程
        if (klass == ActivityInit.class) {
            if (guidanceCheck == null) {
                guidanceCheck = new GuidanceCheck() {
                    /**
                     * 待初始化完成，通知外部
                     */
                    @Override
                    void invokeInit(Object[] initArgs) {
                        // ActivityInit has one method, so only the arguments differ between init
                        // calls: each call forwards its own.
                        proxyInvoke(proxy, method, initArgs);
                    }
                };
            }
            // ActivityInit calls are never forwarded directly: they run on the shared
            // GuidanceCheck, whose splash and protocol flow ends in invokeInit, which then
            // forwards that call. The check is created on the first init and reused after that, so
            // a later init keeps the isInit flag set by the earlier run.
            return Reflect.invoke(method, args, guidanceCheck);
        }

        // Everything except ActivityInit is dispatched straight away.
        return proxyInvoke(proxy, method, args);
    }

    public SyAutoInstance getAutoInstance() {
        // Built once in the Builder constructor and shared with every handler built from that
        // builder.
        return builder.syAutoInstance;
    }

    public <T> T get(Class<T> clazz) {
        if (!clazz.isInterface()) {
            // mapGetForProxy is only reached for interface types; classes fail fast here instead.
            throw new RuntimeException("入参必须是接口");
        }
        return getAutoInstance().mapGetForProxy(clazz);
    }

    /**
     * 该方法whatever是需要执行的方法，不区分是否“自己”的类，只是执行
     *
     * @return
     */
    private Object proxyInvoke(Object proxy, Method method, Object[] args) {
        // The same declaring-class key used by invoke selects the registered implementations
        // below.
        Class<?> klass = method.getDeclaringClass();
        Object result = null;
        //SdkFactory实现接口
        try {
            // Only the SdkFactory's return value becomes the result; the results of the calls
            // further down are discarded.
            result = Reflect.invokeThrow(method, args, builder.sdkFactory);
        } catch (SyFunctionException e1) {
            // A SyFunctionException from the SdkFactory ends dispatch: null is returned and no
            // module or other implementation is called.
            return result;
        } catch (Throwable e) {
            // Any other failure is printed and dispatch goes on, so result stays null while the
            // registered implementations still run.
            e.printStackTrace();
        }

        //非SdkFactory实现接口


        //模块
        if (builder.modelList.keySet().contains(klass)) {
            // The list may hold the same factory more than once, since putFactory never removes
            // duplicates; each entry is called once per invocation, in registration order.
            List<ModelFactory> factories = builder.modelList.get(klass);
            if (ListUtil.isNotEmpty(factories)) {
                for (ModelFactory factory : factories) {
                    // Reflect.invoke is used without the throwing variant, so one failing factory
                    // does not stop the loop here.
                    Reflect.invoke(method, args, factory);
                }
            }
        }

        //其他接口
        if (builder.otherInterList.keySet().contains(klass)) {
            // Filled only by registerOther, at present with the ApplicationInit implementations
            // found by autoRegister.
            List<Object> others = builder.otherInterList.get(klass);
            if (ListUtil.isNotEmpty(others)) {
                for (Object other : others) {
                    Reflect.invoke(method, args, other);
                }
            }
        }

        // Null whenever the SdkFactory call failed or the method returns nothing.
        return result;
    }

    public void registerLifecycle(FragmentActivity activity) {
        // Can be called for several activities; each gets its own observer.
        lifecycleUtil.register(activity);
    }

    /**
     * 引导页构建监听
     */
    public static abstract class GuidanceCheck implements ActivityInit {

        /**
         * 是否已初始化
         */
        private volatile boolean isInit = false;

        /**
         * With a null config the splash is always shown. Example: isShowSplash() false and
         * AppMarket.isLive() false skips the splash; if isLive() is true, the splash is shown
         * anyway.
         */
        @Override
        public void init(Activity activity, SyInitConfig config, InitCallback callback) {
            boolean skipSplash = config != null && !config.isShowSplash();
            Object[] initArgs = {activity, config, callback};
            if (skipSplash && !AppMarket.isLive()) {
                Log.d(TAG, "init: 不执行闪页");
                splashFinish(activity, initArgs);
                return;
            }
            Log.d(TAG, "init: 执行闪页操作");
            //闪页结束与超时辅助，先到的一个执行
            AtomicBoolean splashDone = new AtomicBoolean(false);
            // splashFinish can be requested both by the splash callback and by the timeout;
            // compareAndSet lets only the first one run it.
            Runnable finish = () -> {
                if (splashDone.compareAndSet(false, true)) splashFinish(activity, initArgs);
            };
            // finish is handed over so the splash can end the flow itself when it closes.
            SyGlobalUtils.event().showSplash(activity, finish);

            //闪页超时特殊处理，10s内未调用初始化，强制调用
            SyHandler.getUi().postDelayed(() -> {
                // isInit is set at the start of splashFinish, so the timeout stays quiet once the
                // splash has finished. It is never reset, so on a later init on the same instance
                // the timeout never fires.
                if (!isInit) {
                    Log.d(TAG, "init: 闪页异常，辅助调起初始化");
                    finish.run();
                } else {
                    Log.d(TAG, "init: 初始化已经成功，无需辅助");
                }
            }, 10 * 1000);
        }

        private void splashFinish(Activity activity, Object[] initArgs) {
            // Set before any protocol page is shown, so a user still reading the protocol does not
            // trigger the timeout.
            isInit = true;
            String localProtocol = SyGlobalUtils.syUtil().getMetaData("SHOW_PROTOCOL", "true");
            // Only the exact text "false" skips the protocol; a missing key or any other value
            // shows it.
            if ("false".equals(localProtocol)) {
                //不显示协议页面，强制同意
                Log.d(TAG, "splashFinish: no protocol");
                UserProtocolActivity.setAgree(activity, true);
                toInit(initArgs);
            } else {
                Log.d(TAG, "splashFinish: show protocol");
                String wxProtocolUser = SyGlobalUtils.syUtil().getMetaData("WX_PROTOCOL_USER", null);
                // Used only when WX_PROTOCOL_PRIVATE is not set in the metadata; the app key makes
                // the default page specific to the app.
                String defaultPrivate = "http://h5.protocol.example/game/info/private?appkey=" + SyGlobalUtils.syUtil().appKey();
                String wxProtocolPrivate = SyGlobalUtils.syUtil().getMetaData("WX_PROTOCOL_PRIVATE", defaultPrivate);
                Log.w(TAG, "wxProtocolPrivate:\n" + wxProtocolPrivate);
                // The init arguments travel through the listener, so agreeing resumes the same
                // init call.
                UserProtocolActivity.toSkip(activity, wxProtocolUser, wxProtocolPrivate, new OnUserProtocolResponseListener() {
                    @Override
                    public void agree() {
                        toInit(initArgs);
                    }

                    @Override
                    public void unAgree() {
                        // Refusing the protocol exits the app; init is never forwarded in that
                        // case.
                        SyGlobalUtils.syUtil().exitApp(activity);
                    }
                });
            }
        }

        private void toInit(Object[] initArgs) {
            Log.d(TAG, "toInit: ");
            // Both conditions are needed: lazy init applies only when AppMarket.isLive() is true
            // and WX_LAZY_INIT is exactly "true"; then init runs 2000 ms later on the UI handler.
            if (AppMarket.isLive() && "true".equals(SyGlobalUtils.syUtil().getMetaData("WX_LAZY_INIT", "false"))) {
                Log.d(TAG, "toInit: toLazy");
                SyHandler.getUi().postDelayed(() -> agreeInvoke(initArgs), 2000);
            } else {
                agreeInvoke(initArgs);
            }
        }

        /**
         * The last step of every path through the flow (no protocol, protocol agreed, or lazy
         * delay) before the subclass forwards the call.
         */
        private void agreeInvoke(Object[] initArgs) {
            Log.d(TAG, "agreeInvoke: ");
            invokeInit(initArgs);
        }

        /**
         * 待初始化完成，通知外部
         */
        abstract void invokeInit(Object[] initArgs);
    }

    /**
     * 生命周期监听
     */
    public static class LifecycleUtil implements LifecycleObserver {

        /**
         * The ActivityLifecycle proxy that receives every event; shared by the template and by
         * every per-activity observer.
         */
        private final ActivityLifecycle lifecycle;
        /**
         * 弱引用，防止内存泄漏
         */
        private WeakReference<FragmentActivity> activityWeakReference = new WeakReference<>(null);

        public LifecycleUtil(ActivityLifecycle lifecycle) {
            this.lifecycle = lifecycle;
        }

        public void register(FragmentActivity activity) {
            // Each activity gets its own observer, so its events report that activity, or null
            // once it has been collected.
            LifecycleUtil observer = new LifecycleUtil(lifecycle);
            observer.activityWeakReference = new WeakReference<>(activity);
            activity.getLifecycle().addObserver(observer);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void onCreate() {
            // The second argument is always null here; the lifecycle callback carries no further
            // data.
            lifecycle.onCreate(activityWeakReference.get(), null);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            lifecycle.onStart(activityWeakReference.get());
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            lifecycle.onResume(activityWeakReference.get());
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            lifecycle.onPause(activityWeakReference.get());
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {
            lifecycle.onStop(activityWeakReference.get());
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            lifecycle.onDestroy(activityWeakReference.get());
        }
    }

    /**
     * 构造工具
     */
    public static class Builder {
        /**
         * Tried first on every call, and its result is the one proxyInvoke returns.
         */
        private final SdkFactory sdkFactory;
        /**
         * Handed to every registered implementation that implements LoadUtilFactory, and used to
         * build the SyAutoInstance.
         */
        private final UtilFactory utilFactory;

        /**
         * Keyed by interface; the values are called in insertion order after the SdkFactory.
         */
        private final Map<Class<?>, List<ModelFactory>> modelList;
        /**
         * Same layout as modelList, but only for implementations that are not ModelFactory
         * objects.
         */
        private final Map<Class<?>, List<Object>> otherInterList;

        private final SyAutoInstance syAutoInstance;

        /**
         * The maps must exist before putFactory and autoRegister run, and utilFactory must be set
         * before loadUtilFactory uses it, so this order matters.
         */
        public Builder(SdkFactory sdkFactory, UtilFactory utilFactory) {
            this.sdkFactory = sdkFactory;
            this.utilFactory = utilFactory;
            modelList = new HashMap<>();
            otherInterList = new HashMap<>();

            // One instance sits under both ActivityLifecycle and ActivityInit, so it receives
            // lifecycle events and also the init call forwarded after the guidance flow.
            // putFactory alone skips the lifecycle and util-factory steps of register.
            AnnotationLifecycleImpl lifecycle = new AnnotationLifecycleImpl();
            putFactory(ActivityLifecycle.class, lifecycle);
            putFactory(ActivityInit.class, lifecycle);


            syAutoInstance = new SyAutoInstance(utilFactory);
            autoRegister();
        }

        /**
         * 依靠SyAutoInstance获取注解处理结果，并进行注册
         */
        @SuppressWarnings("unchecked")
        public void autoRegister() {
            // Each call appends again without checking for existing entries, so calling this a
            // second time registers every implementation twice.
            for (Map.Entry entry : syAutoInstance.getMap().entrySet()) {
                Class klass = (Class) entry.getKey();
                List<Object> impls = (List<Object>) entry.getValue();
                // Keys with no implementations are skipped and leave no empty list in the maps.
                if (impls == null || impls.isEmpty()) {
                    continue;
                }
                for (Object impl : impls) {
                    // The key is cast without a check, so the generic bounds of register are not
                    // enforced here at runtime.
                    if (impl instanceof ModelFactory) {
                        register(klass, (ModelFactory) impl);
                        Log.d(TAG, "auto reg model( " + klass + " ): " + impl.toString());
                    }
                    // Not else-if: an implementation that is both a ModelFactory and a
                    // SyEventCallback is registered both ways.
                    if (impl instanceof SyEventCallback) {
                        registerEvent(klass, (SyEventCallback) impl);
                        Log.d(TAG, "auto reg event( " + klass + " ): " + impl.toString());
                    }
                }
            }

            // These go to otherInterList under ApplicationInit.class, so ApplicationInit calls
            // reach them in proxyInvoke.
            for (ApplicationInit init : syAutoInstance.getApplicationInit()) {
                registerOther(ApplicationInit.class, init);
                Log.d(TAG, "auto reg other( " + ApplicationInit.class + " ): " + init.toString());
            }
        }

        /**
         * ModelFactory
         *
         * @param kls
         * @param v
         * @param <K>
         * @param <V>
         * @return
         */
        public <K extends ModelFactory, V extends K> Builder register(Class<K> kls, V v) {
            // A null implementation is silently ignored and the builder is returned unchanged.
            if (v == null) {
                return this;
            }
            // Stored here, then also registered for lifecycle events and given the util factory.
            putFactory(kls, v);
            registerLifecycle(v);
            loadUtilFactory(v);
            return this;
        }

        private void registerOther(Class<?> klass, Object impl) {
            if (impl == null) {
                return;
            }
            // An interface inherited through a superclass or a sub-interface counts as well.
            if (!klass.isInstance(impl)) {
                // An implementation that is not an instance of the key is dropped without an
                // error.
                return;
            }
            putOtherInner(klass, impl);
        }

        /**
         * SyEventCallback
         *
         * @param kls
         * @param v
         * @param <T>
         * @param <V>
         * @return
         */
        public <T extends SyEventCallback, V extends T> Builder registerEvent(Class<T> kls, V v) {
            // Event callbacks are stored in SyGlobalUtils, not in this builder's maps, so
            // proxyInvoke never calls them.
            SyGlobalUtils.instance().registerEvent(kls, v);
            registerLifecycle(v);
            loadUtilFactory(v);
            return this;
        }

        private void registerLifecycle(Object implementation) {
            SyGlobalUtils.instance().registerLifecycle(implementation);
        }

        private void loadUtilFactory(Object implementation) {
            // Only implementations that opt in through LoadUtilFactory receive the util factory.
            if (implementation instanceof LoadUtilFactory) {
                ((LoadUtilFactory) implementation).setUtilFactory(utilFactory);
            }
        }

        private <K extends ModelFactory, V extends K> void putFactory(Class<K> kls, V v) {
            // Lists are created on first use per key, so a key present in the map always has a
            // list.
            List<ModelFactory> factories = modelList.get(kls);
            if (factories == null) {
                factories = new ArrayList<>();
                modelList.put(kls, factories);
            }
            // Appended with no duplicate check.
            factories.add(v);
        }

        private void putOtherInner(Class<?> klass, Object impl) {
            // Same create-on-first-use scheme as putFactory.
            List<Object> others = otherInterList.get(klass);
            if (others == null) {
                others = new ArrayList<>();
                otherInterList.put(klass, others);
            }
            others.add(impl);
        }

        public SDKInvocationHandler build() {
            // The handler keeps this builder, so registrations made on it after build still reach
            // the handler.
            return new SDKInvocationHandler(this);
        }
    }
}
