/*
 * Drives the SDK core through an ActivityInit or Game proxy that Auto.proxy builds over an
 * SDKInvocationHandler wrapping the Sdk class. Sdk, AppInit and Watcher append to the shared
 * static LOG, so each test checks the exact order of forwarded calls as one list. In the init
 * tests a registered SplashEvent hands back its finish callback, the UserProtocolActivity may then
 * open, and init reaches the Sdk only on agreement or, with lazy init, after main-looper time
 * passes. The other tests cover lifecycle delivery to registered observers and dispatch order
 * across the Sdk, registered modules and service-loaded implementations.
 */
package com.torritor.sy.sdk.core;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.torritor.auto.service.Auto;
import com.torritor.sy.sdk.core.entity.SyInitConfig;
import com.torritor.sy.sdk.core.exception.SyFunctionException;
import com.torritor.sy.sdk.core.factory.DefaultUtilFactory;
import com.torritor.sy.sdk.core.factory.ModelFactory;
import com.torritor.sy.sdk.core.factory.SdkFactory;
import com.torritor.sy.sdk.core.fun.SplashEvent;
import com.torritor.sy.sdk.core.listener.ActivityInit;
import com.torritor.sy.sdk.core.listener.ApplicationInit;
import com.torritor.sy.sdk.core.listener.InitCallback;
import com.torritor.sy.sdk.plugin.propocol.view.UserProtocolActivity;
import com.yw.lib.view.propocol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import standin.server.StandInServer;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SyCoreTest {
    /**
     * Shared by every test; setUp clears it, so each test starts from an empty record.
     */
    static final List<Object> LOG = new ArrayList<>();

    /**
     * Interface that a module is registered for in dispatchSdkFirstThenModulesAndOthers; calls on
     * a Game proxy reach the Sdk and then that module.
     */
    public interface Game extends ModelFactory {
        void play();
    }

    /** 游戏侧的SdkFactory */
    public static class Sdk implements SdkFactory, ActivityInit, ApplicationInit, Game {
        /**
         * When true, play throws after logging, which shows that dispatch stops before the
         * registered module.
         */
        boolean stop;

        /**
         * Logs the config it gets, which may be null, and finishes the callback at once, so the
         * done count shows which callback the proxy forwarded.
         */
        public void init(Activity a, SyInitConfig config, InitCallback callback) {
            LOG.add(config);
            callback.finish();
        }

        public void initApplication(Application application) {
            LOG.add("sdk");
        }

        public void play() {
            LOG.add("sdk");
            if (stop) throw new SyFunctionException("stop");
        }
    }

    /** 登记在test资源META-INF/services中的ApplicationInit */
    public static class AppInit implements ApplicationInit {
        public void initApplication(Application application) {
            LOG.add("other");
        }
    }

    public static class Watcher {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        void resumed(Activity activity) {
            LOG.add(activity);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void destroyed() {
            LOG.add("destroy");
        }
    }

    Application app = RuntimeEnvironment.getApplication();
    Sdk sdk = new Sdk();
    Activity activity;
    ActivityInit init;
    /**
     * Finish callbacks handed to the registered SplashEvent, in call order; running one ends that
     * splash.
     */
    List<Runnable> splashes = new ArrayList<>();
    /**
     * One-element array so that the init lambdas can change the count.
     */
    int[] done = {0};

    @Before
    public void setUp() throws Exception {
        LOG.clear();
        SyGlobalUtils.init(app);
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        for (String key : new String[]{"WX_PROTOCOL_USER", "WX_PROTOCOL_PRIVATE"}) {
            // Points both protocol URLs at the local server by swapping the port; each key must
            // exist, and once swapped the text no longer holds ":18339/", so a second setUp leaves
            // it unchanged.
            meta.putString(key, meta.getString(key).replace(":18339/", ":" + StandInServer.start(0) + "/"));
        }
        // Every init in the tests goes through this proxy, so each one passes the handler's splash
        // and protocol steps.
        init = Auto.proxy(ActivityInit.class, new SDKInvocationHandler.Builder(sdk, new DefaultUtilFactory()).build());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The registration is held by the global SyGlobalUtils instance, so it is cleared here to
        // keep one test's splash capture out of the next test.
        SyGlobalUtils.instance().registerEvent(SplashEvent.class, null);
    }

    private UserProtocolActivity protocol() {
        // Robolectric removes the intent it returns, so a later call sees only activities started
        // after this one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(UserProtocolActivity.class, intent).setup().get();
    }

    @Test
    public void initShowsSplashThenProtocolAndAgreeForwardsEachCall() throws Exception {
        SyGlobalUtils.instance().registerEvent(SplashEvent.class, (a, finish) -> splashes.add(finish));
        SyInitConfig first = new SyInitConfig();
        init.init(activity, first, () -> done[0]++);
        // While the splash is up nothing has been started; the protocol page opens only after its
        // finish callback runs.
        assertNull(shadowOf(activity).getNextStartedActivity());
        splashes.get(0).run();
        UserProtocolActivity page = protocol();
        TextView content = page.findViewById(R.id.tv_content);
        // each protocol link opens its page of the SY server on this machine
        String[][] links = {{"user", "用户协议"}, {"private", "隐私政策"}};
        for (int i = 0; i < 2; i++) {
            ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[i].onClick(content);
            String url = shadowOf((WebView) page.findViewById(R.id.yw_mi_web_view)).getLastLoadedUrl();
            assertEquals("http://127.0.0.1:" + StandInServer.start(0) + "/game/info/" + links[i][0], url);
            try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
                assertTrue(in.useDelimiter("\\A").next().contains("<h3>" + links[i][1] + "</h3>"));
            }
            page.findViewById(R.id.mi_btn_close).performClick();
            assertNull(page.findViewById(R.id.yw_mi_web_view));
        }
        page.findViewById(R.id.btn_agree).performClick();
        assertTrue(page.isFinishing());
        // Agreeing forwards the held init once, with the first config and its callback.
        assertEquals(asList(first), LOG);
        assertEquals(1, done[0]);

        // a later start goes straight on, forwarding its own arguments
        SyInitConfig second = new SyInitConfig();
        init.init(activity, second, () -> done[0] += 10);
        splashes.get(1).run();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(asList(first, second), LOG);
        // The second callback adds 10, so 1 + 10 = 11 shows that this start forwarded its own
        // callback once and did not run the first one again.
        assertEquals(11, done[0]);
    }

    @Test
    public void refuseExitsAndNoProtocolLazyInitAndSplashHelp() throws Exception {
        // No SplashEvent is registered here because tearDown cleared it, and the protocol page
        // opens at once.
        init.init(activity, null, () -> done[0]++);
        protocol().findViewById(R.id.btn_refuse).performClick();
        assertTrue(activity.isFinishing());
        // Refusing finishes the activity and kills the process, and the Sdk never receives init.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(LOG.isEmpty());

        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("SHOW_PROTOCOL", "false");
        meta.putString("WX_LAZY_INIT", "true");
        SyGlobalUtils.instance().registerEvent(SplashEvent.class, (a, finish) -> splashes.add(finish));
        // Rebuilds the proxy and the activity and clears LOG; the metadata flags and the splash
        // registration set above stay in place.
        setUp();
        init.init(activity, new SyInitConfig().setShowSplash(false), () -> done[0]++);
        // With lazy init the forward waits on main-looper time: nothing has happened at 9 s or at
        // 10 s, and exactly one init has arrived by 12 s, while no protocol opens because
        // SHOW_PROTOCOL is false.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertTrue(LOG.isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(LOG.isEmpty());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, LOG.size());
        assertEquals(1, done[0]);
        // the splash ends after the timeout helped: init is not forwarded again
        splashes.get(0).run();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, done[0]);
    }

    @Test
    public void lifecycleReachesRegisteredObjects() {
        Watcher watcher = new Watcher();
        SyGlobalUtils.instance().registerLifecycle(watcher);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        SDKInvocationHandler handler = new SDKInvocationHandler.Builder(sdk, new DefaultUtilFactory()).build();
        handler.registerLifecycle(controller.get());
        // a second activity registered later: each reports its own events
        ActivityController<FragmentActivity> second = Robolectric.buildActivity(FragmentActivity.class).create();
        handler.registerLifecycle(second.get());
        // The first activity runs its whole lifecycle before the second resumes, so LOG shows each
        // registered activity's events reaching the Watcher as they happen.
        controller.start().resume().pause().stop().destroy();
        second.start().resume();
        assertEquals(asList(controller.get(), "destroy", second.get()), LOG);
    }

    @Test
    public void dispatchSdkFirstThenModulesAndOthers() {
        SDKInvocationHandler handler = new SDKInvocationHandler.Builder(sdk, new DefaultUtilFactory())
                .register(Game.class, () -> LOG.add("module")).build();
        Auto.proxy(Game.class, handler).play();
        Auto.proxy(ApplicationInit.class, handler).initApplication(app);
        // Both calls reach the Sdk first; Game then reaches the registered module, and
        // ApplicationInit reaches the AppInit listed in META-INF/services.
        assertEquals(asList("sdk", "module", "sdk", "other"), LOG);
        sdk.stop = true;
        // The Sdk logs and then throws; the exception does not reach the test, and LOG grows by
        // only that entry, so the module is skipped.
        Auto.proxy(Game.class, handler).play();
        assertEquals(5, LOG.size());

        // Returns the service-loaded implementation, not the Sdk, even though Sdk also implements
        // ApplicationInit.
        assertTrue(handler.get(ApplicationInit.class) instanceof AppInit);
        try {
            // A class rather than an interface is rejected with a RuntimeException whose message
            // says the argument must be an interface.
            handler.get(Sdk.class);
            fail();
        } catch (RuntimeException e) {
            assertEquals("入参必须是接口", e.getMessage());
        }
    }
}
