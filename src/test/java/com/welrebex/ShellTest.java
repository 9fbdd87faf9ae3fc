/*
 * Runs the game shell's MainActivity under Robolectric against a CDN served from a folder on port
 * 18341 and an SY server started by StandInServer. The helpers set up the CDN folder and network
 * type (serve), hold HttpUtil's worker so the splash can be captured (start), look up views among
 * the root's direct children (find), and pump the main looper while background threads run
 * (until). The update tests check when the shell downloads a newer version into files/preload,
 * when it asks first when not on WiFi, and when it falls back to the page in android_asset. The
 * SDK tests call SdkMgr and read each result from the JavaScript evaluated in the game's WebView.
 */
package com.welrebex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;
import com.torritor.sy.sdk.plugin.propocol.view.UserProtocolActivity;
import com.welrebex.Src.Sdk.SdkMgr;
import com.welrebex.Src.Data.DialogButtonData;
import com.welrebex.Src.Util.Util;
import com.welrebex.Src.View.AdaptationView;
import com.welrebex.Src.View.MaskView;
import com.welrebex.Src.View.SplashView;
import com.welrebex.Src.View.TipsView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.m4399.operate.OperateCenter;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    /**
     * Manifest served as the newer version, with one entry per file; "../out.txt" names a path
     * above the download folder, which the hot-update test shows is not written.
     */
    static final String NEW = "{\"version\":\"20261213000000\",\"index.html\":\"2\",\"js/new.js\":\"1\",\"../out.txt\":\"1\"}";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by serve and stopped after each test so that port 18341 is free again; it stays null in
     * tests that never call serve.
     */
    HttpServer cdn;
    Activity a;

    @After public void stop() { if (cdn != null) cdn.stop(0); }

    // serves folder (the CDN URL is http://127.0.0.1:18341/h5); json != null writes a newer version into it
    File serve(File folder, String json, boolean wifi) throws Exception {
        if (json != null) {
            write(folder, "h5/linkversion.json", json);
            write(folder, "h5/index.html", "<html>v2</html>");
            write(folder, "h5/js/new.js", "var v = 2;");
            write(folder, "out.txt", "outside");
        }
        cdn = standin.cdn.CdnServer.start(folder.getPath(), 18341);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network type decides whether the shell downloads at once (WiFi) or asks first
        // (mobile).
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Returned without being created; the shell downloads into this folder, so the tests check
        // either its contents or that it does not exist.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "preload");
    }

    static void write(File dir, String name, String s) throws Exception {
        File f = new File(dir, name);
        // Creates nested folders such as h5/js before writing.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), s.getBytes("UTF-8"));
    }

    // HttpUtil works on one thread: holding it keeps the splash up until the activity is set up
    SplashView start() {
        // Released by countDown only after the splash has been found, which frees the blocked
        // request and every shell request queued behind it.
        java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(1);
        com.welrebex.Src.Util.HttpUtil.httpRequest("http://127.0.0.1:18341/", null, (ok, d) -> {
            try { gate.await(); } catch (InterruptedException e) { }
        });
        // setup runs create, start and resume, but the shell's version check waits behind the
        // blocked request, so the splash is still on screen when find runs.
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        SplashView splash = find(SplashView.class);
        gate.countDown();
        return splash;
    }

    <T> T find(Class<T> c) {
        // Only the direct children of the layout's root are searched; null means no view of that
        // type is shown.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) if (c.isInstance(root.getChildAt(i))) return c.cast(root.getChildAt(i));
        return null;
    }

    String url() {
        // The game WebView is AdaptationView's first child; its last loaded URL stays null until
        // the shell loads a page.
        return shadowOf((WebView) find(AdaptationView.class).getChildAt(0)).getLastLoadedUrl();
    }

    // runs main-thread work until cond holds (5 s at most)
    boolean until(java.util.function.BooleanSupplier cond) throws Exception {
        // Up to 250 rounds of 20 ms each; the sleep lets HttpUtil's thread progress, and idle runs
        // whatever it posted to the main thread.
        for (int i = 0; i < 250 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return cond.getAsBoolean();
    }

    static void touch(View v) {
        // Sends a bare press and release at (0,0) with time 0; used on the TipsView buttons.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void start_checksVersionAndLoadsGame() throws Exception {
        // The cdn.dir system property can point at another folder; no manifest is written here, so
        // the served version is whatever that folder holds.
        File cdnDir = new File(System.getProperty("cdn.dir", "src/test/cdn"));
        File preload = serve(cdnDir, null, true);
        assertNotNull(start());
        assertTrue(until(() -> url() != null));
        assertEquals("file:///android_asset/game/index.html", url());
        assertNull(find(SplashView.class));
        // No newer version was found, so the asset page loads and files/preload is never created.
        assertFalse(preload.exists());
        StringBuilder screen = new StringBuilder();
        ViewGroup root = (ViewGroup) find(AdaptationView.class).getParent();
        for (int i = 0; i < root.getChildCount(); i++) screen.append(root.getChildAt(i).getClass().getSimpleName()).append(' ');
        // Prints the classes on screen for whoever runs the test; nothing is asserted on this
        // output.
        System.out.println("CDN " + cdnDir.getAbsolutePath() + " -> screen: " + screen + "| game page: " + url());
    }

    @Test
    public void hotUpdate_onWifi_downloadsChangedAndNewFiles() throws Exception {
        File preload = serve(tmp.getRoot(), NEW, true);
        SplashView splash = start();
        assertTrue(until(() -> url() != null));
        // After the download, the game loads from files/preload instead of the asset folder.
        assertEquals("file://" + preload + "/index.html", url());
        assertEquals("<html>v2</html>", new String(Files.readAllBytes(new File(preload, "index.html").toPath())));
        assertTrue(new File(preload, "js/new.js").exists());
        // The "../out.txt" entry leads out of files/preload and is not written there.
        assertFalse(new File(preload.getParentFile(), "out.txt").exists());
        assertEquals(NEW, com.welrebex.Src.Util.FileUtil.readFile(preload + "/linkversion.json"));
        ProgressBar bar = splash.findViewById(R.id.progress_bar_h);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(100, bar.getProgress());
        // index.html holds 15 bytes and new.js 10, 25 bytes in all; 25/1024 ≈ 0.024, shown as
        // 0.02KB for both the downloaded and the total size.
        assertEquals("0.02KB/0.02KB", ((TextView) splash.findViewById(R.id.loadingText)).getText().toString());
        assertNull(find(SplashView.class));

        // next start: nothing to do
        new File(preload, "index.html").setLastModified(1000);
        start();
        assertTrue(until(() -> url() != null));
        assertEquals("file://" + preload + "/index.html", url());
        assertEquals(1000, new File(preload, "index.html").lastModified());

        // a file missing on the CDN: the game starts with what it has, the version stays for the next check
        write(tmp.getRoot(), "h5/linkversion.json", NEW.replace("20261213", "20261214").replace("new.js", "gone.js"));
        start();
        assertTrue(until(() -> url() != null));
        assertEquals("file://" + preload + "/index.html", url());
        assertEquals(NEW, com.welrebex.Src.Util.FileUtil.readFile(preload + "/linkversion.json"));
    }

    @Test
    public void notOnWifi_tipsAskFirst() throws Exception {
        File preload = serve(tmp.getRoot(), NEW, false);
        start();
        // When not on WiFi, the shell stops to ask, naming the same 0.02KB download size, and
        // loads no page until it gets an answer.
        assertTrue(until(() -> find(TipsView.class) != null));
        assertEquals("当前不是WiFi网络，更新需要下载0.02KB，是否下载？", ((TextView) find(TipsView.class).findViewById(R.id.label)).getText().toString());
        assertNull(url());
        touch(find(TipsView.class).findViewById(R.id.btn2)); // yes
        assertNull(find(TipsView.class));
        assertTrue(until(() -> url() != null));
        assertEquals("file://" + preload + "/index.html", url());

        // a download older than the app's own version is removed with all it holds
        write(preload, "linkversion.json", "{\"version\":\"20261201000000\"}");
        start();
        assertTrue(until(() -> find(TipsView.class) != null));
        // Declining the update leaves the shell on the asset page and deletes files/preload.
        touch(find(TipsView.class).findViewById(R.id.btn1)); // no
        assertNull(find(TipsView.class));
        assertNull(find(SplashView.class));
        assertEquals("file:///android_asset/game/index.html", url());
        assertFalse(preload.exists());
    }

    @Test
    public void views_dialogMaskSplash() throws Exception {
        SplashView splash = start(); // no CDN: the version request fails and the app's own page loads
        assertTrue(until(() -> url() != null));
        assertEquals("file:///android_asset/game/index.html", url());
        assertNull(find(SplashView.class));

        List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener l = (d, which) -> clicks.add(which);
        // The third button data is null, so the neutral button exists but is GONE.
        Util.dialog(a, "title", "message", true, new DialogButtonData("OK", l), new DialogButtonData("Cancel", l), null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shared listener receives the which value of the button that was pressed.
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));

        MaskView mask = find(MaskView.class);
        assertEquals(R.drawable.mask_top, shadowOf(((android.widget.ImageView) mask.findViewById(R.id.mask_top)).getDrawable()).getCreatedFromResId());
        // reImage(2) switches the left image to main_mask_left; the shade stays hidden until
        // mask(1) is called.
        mask.reImage(2);
        assertEquals(R.drawable.main_mask_left, shadowOf(((android.widget.ImageView) mask.findViewById(R.id.mask_left)).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, mask.findViewById(R.id.mask_shade).getVisibility());
        mask.mask(1);
        assertEquals(View.VISIBLE, mask.findViewById(R.id.mask_shade).getVisibility());

        // AdaptationView lays its children out in its own coordinates: filling it, or centred
        AdaptationView view = new AdaptationView(a);
        View page = new View(a);
        view.addView(page);
        // Rows come in pairs: the bounds given to layout, then the child's expected bounds. The
        // child keeps a ratio near 264:469 and is centred; in a 600×470 box it is 264 wide at
        // (600−264)/2 = 168, and in a 320×700 box it is 569 tall at (700−569)/2 = 65.5, placed at
        // 65.
        int[][] bounds = {{28, 0, 292, 470}, {0, 0, 264, 469}, {28, 0, 628, 470}, {168, 0, 432, 470}, {0, 100, 320, 800}, {0, 65, 320, 634}};
        for (int i = 0; i < bounds.length; i += 2) {
            view.layout(bounds[i][0], bounds[i][1], bounds[i][2], bounds[i][3]);
            assertEquals(new Rect(bounds[i + 1][0], bounds[i + 1][1], bounds[i + 1][2], bounds[i + 1][3]),
                    new Rect(page.getLeft(), page.getTop(), page.getRight(), page.getBottom()));
        }

        // The bar stays hidden while no progress has been set; setProgress shows it together with
        // its background.
        ProgressBar bar = splash.findViewById(R.id.progress_bar_h);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        splash.setProgress(40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progress_bar_bg).getVisibility());
        assertEquals(40, bar.getProgress());
    }

    String js() {
        return shadowOf((WebView) find(AdaptationView.class).getChildAt(0)).getLastEvaluatedJavascript();
    }

    // starts the shell with the SY server stand-in; agree: accept the user agreement the SDK's init opens
    SdkMgr sdk(boolean agree) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Points the SDK at the local server through metadata before the shell starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("SY_SERVER_HOST", "http://127.0.0.1:" + StandInServer.start(0) + "/");
        start();
        // The SDK's init opens the agreement from the shell activity; agreeing lets init finish,
        // and skipping it leaves init pending, as sdk_errors needs.
        if (agree) Robolectric.buildActivity(UserProtocolActivity.class, shadowOf(a).getNextStartedActivity()).setup().get()
                .findViewById(com.yw.lib.view.propocol.R.id.btn_agree).performClick();
        return SdkMgr.getInstance();
    }

    // the 4399 stand-in's dialog: type a name and confirm (null: cancel)
    void answer(String name) throws Exception {
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.EditText input = d.findViewById(android.R.id.edit);
        // A dialog without an edit field is only confirmed; an empty name confirms with the field
        // set to blank.
        if (input != null && name != null) input.setText(name);
        d.getButton(name == null ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void until(String event) throws Exception {
        // The last evaluated script becomes the failure message; the event name must follow
        // onSdkEvent(' at the very start of the script.
        assertTrue(js(), until(() -> js() != null && js().startsWith("onSdkEvent('" + event)));
    }

    @Test
    public void sdk_callsReachFxAndResultsReachGame() throws Exception {
        SdkMgr sdk = sdk(true);
        sdk.login();
        answer("alice");
        until("LOGIN_SUCCESS");
        // The login result carries the uid of the account OperateCenter now holds.
        assertTrue(js().contains(OperateCenter.getInstance().getCurrentAccount().getUid()));
        sdk.switchAccount();
        answer("bob");
        until("LOGOUT");
        sdk.login(); // the new account is checked again, the screen stays
        until("LOGIN_SUCCESS");
        assertTrue(js().contains(OperateCenter.getInstance().getCurrentAccount().getUid()));
        assertFalse(a.isFinishing());
        sdk.pay("o1", "6", "宝石", "月卡", 10, 19, "s1", "服1", "r1", "角色", 3, "", "http://127.0.0.1/notify");
        until("PAY_FAIL");
        assertEquals("onSdkEvent('PAY_FAIL', \"支付失败未支付: 宝石 19元, demo_app_key_o1\")", js());
        sdk.report(4, "s7", "服7", "r1", "角色", "3", 1700000000, 0, 0);
        // Report type 4 passes the server id s7 on to OperateCenter.
        assertEquals("s7", OperateCenter.getInstance().getServer());
        sdk.backToLogin();
        until("LOGOUT");
        sdk.login();
        until("LOGIN_SUCCESS");
        assertFalse(a.isFinishing());
        a.onBackPressed(); // 4399 quit panel: yes exits
        // Confirming the panel that the back press opened finishes the activity.
        answer("");
        assertTrue(a.isFinishing());
    }

    @Test
    public void sdk_errors() throws Exception {
        SdkMgr sdk = sdk(false);
        sdk.login(); // the user agreement not accepted yet: init has not finished
        until("LOGIN_CANCEL");
        assertEquals("onSdkEvent('LOGIN_CANCEL', \"初始化未完成\")", js());
        // A second start with agreement builds a new activity; an empty name then makes login
        // fail.
        sdk = sdk(true);
        sdk.login();
        answer("");
        until("LOGIN_FAIL");
        sdk.report(4, "s7", "服7", "r1", "角色", "3", 0, 0, 0);
        sdk.report(9, "s8", "服8", "r1", "角色", "3", 0, 0, 0); // unknown type: not reported
        // The server is still s7, so the type 9 report was not passed on.
        assertEquals("s7", OperateCenter.getInstance().getServer());
    }
}
