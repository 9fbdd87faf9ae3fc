/*
 * Robolectric tests that drive MainActivity through the Fx SDK against StandInServer, tapping
 * buttons and then checking toasts, dialogs, log lines and SDK state. setUp rewrites the app's
 * meta-data hosts to the server's port before the SDK is fetched, so every later request goes to
 * it. The helpers chain: start builds the activity and accepts the protocol page, click taps a
 * view and drains the main looper, answer fills and confirms the account dialog, and await polls
 * for replies that arrive from other threads. Several tests change meta-data mid-test to force
 * error paths.
 */
package com.lanneza.fx.m4399;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Process;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torritor.fx.sdk.FWxSDK;
import com.torritor.fx.sdk.core.FxGlobalUtil;
import com.torritor.fx.sdk.core.FxSdkController;
import com.torritor.sy.sdk.core.http.ReqServer;
import com.torritor.sy.sdk.plugin.propocol.view.UserProtocolActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.m4399.operate.OperateCenter;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    FxSdkController sdk;
    Bundle meta;
    String host;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // StandInServer.start(0) returns the port it listens on, formatted here as ":port/" to
        // splice into the host strings.
        String port = ":" + StandInServer.start(0) + "/";
        // This is the live meta-data Bundle, so edits here are seen whenever the SDK reads
        // meta-data later in the test.
        meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        for (String key : new String[]{"SY_SERVER_HOST", "FX_HOST_CONFIGS", "SY_HOST_CONFIGS", "WX_PROTOCOL_USER", "WX_PROTOCOL_PRIVATE"}) {
            meta.putString(key, meta.getString(key).replace(":18339/", port));
        }
        // Kept to build the expected URLs and messages in the assertions.
        host = meta.getString("SY_SERVER_HOST");
        sdk = FWxSDK.getInstance();
    }

    static void idle() {
        // Runs everything queued on the main looper, so posted UI work and callbacks finish before
        // an assertion runs.
        shadowOf(getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about 5 seconds, idling the looper each round; on
        // timeout it returns quietly and the next assertion reports the failure.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static <T extends Dialog> T dialog() {
        // Unchecked cast to whatever the caller expects; a mismatched type throws
        // ClassCastException at the caller's assignment.
        return (T) ShadowDialog.getLatestDialog();
    }

    /** 首次启动时在协议页同意 */
    static MainActivity agree(MainActivity a) {
        // getNextStartedActivity consumes the started intent; when none is pending, as after an
        // earlier agreement, nothing is done.
        Intent protocol = shadowOf(a).getNextStartedActivity();
        if (protocol != null) {
            // Builds the protocol activity from that intent and taps its agree button, which lets
            // MainActivity go on to initialize.
            click(Robolectric.buildActivity(UserProtocolActivity.class, protocol).setup().get(), com.yw.lib.view.propocol.R.id.btn_agree);
        }
        return a;
    }

    static MainActivity start() {
        return agree(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** 4399对话框：输入账号并确定，null为取消 */
    static void answer(String name) {
        android.app.AlertDialog d = dialog();
        // null selects the negative button, which cancels; any other name is typed into the edit
        // field and confirmed.
        if (name != null) ((EditText) d.findViewById(android.R.id.edit)).setText(name);
        d.getButton(name == null ? BUTTON_NEGATIVE : BUTTON_POSITIVE).performClick();
        idle();
    }

    void signIn(MainActivity a, String name) throws InterruptedException {
        click(a, R.id.btn_login);
        answer(name);
        // Login is confirmed against the server off the main thread, so this waits for isLogin
        // instead of asserting at once.
        await(sdk::isLogin);
    }

    static List<String> logs(String tag, String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Keeps only messages that start with prefix, in logging order.
            if (item.msg.startsWith(prefix)) found.add(item.msg);
        }
        return found;
    }

    /**
     * The view with this id must be a TextInputLayout that wraps an EditText.
     */
    static void input(Activity a, int id, String text) {
        ((TextInputLayout) a.findViewById(id)).getEditText().setText(text);
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search returning the first match in child order, or null when none is found.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static void texts(View v, List<String> out) {
        // A TextInputLayout is recorded by its hint in brackets, a TextView only when shown and
        // non-empty; children are always visited as well.
        if (v instanceof TextInputLayout) out.add("[" + ((TextInputLayout) v).getHint() + "]");
        else if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** 启动：协议页同意后初始化，SDK信息写入日志；打印屏幕文字并截图到target/MainActivity.png */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void start_printsScreen() throws Exception {
        // Built without agree, so the protocol page is still pending.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // peek leaves the intent queued so agree can consume it on the next call.
        assertEquals(UserProtocolActivity.class.getName(), shadowOf(a).peekNextStartedActivity().getComponent().getClassName());
        // No SDK info is logged before the user agrees.
        assertTrue(logs("sy-main-demo", "loadMsg").isEmpty());
        agree(a);
        // After agreeing, the first loadMsg line holds the SDK info with the rewritten hosts, the
        // Fx host being host plus "fx/".
        assertEquals("loadMsg: SdkInfo{channel=game4399, gameId=1001, appKey=demo_app_key, fxHost=" + host
                + "fx/, syHost=" + host + ", login=false}", logs("sy-main-demo", "loadMsg").get(0));

        View root = a.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        System.out.println("MainActivity:\n  " + String.join("\n  ", texts));
        assertTrue(texts.contains("切换发行环境") && texts.contains("激励广告"));
        // Drawing the decor view into a bitmap relies on the NATIVE graphics mode set on this
        // test.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The target directory must exist, or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/MainActivity.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // 插件已初始化：登录打开4399账号对话框
        click(a, R.id.btn_login);
        // An edit field in the latest dialog shows the login plugin was initialized.
        assertNotNull(dialog().findViewById(android.R.id.edit));
    }

    @Test
    public void login() throws Exception {
        signIn(start(), "alice");
        // The account center's uid is compared with what the SDK logged.
        String uid = OperateCenter.getInstance().getCurrentAccount().getUid();
        assertTrue(sdk.isLogin());
        // The login result logs the authorize code as exactly that uid.
        assertTrue(logs("sy-main-demo", "登录结果：[SUCCESS]").get(0).contains("\"authorizeCode\":\"" + uid + "\""));
        // The server's verification returns user_id as "fx" plus the uid, for example "fx123" for
        // uid "123".
        assertTrue(logs("sy-main-demo", "onResponse: Fx二验成功").get(0).contains("\"user_id\":\"fx" + uid + "\""));
    }

    @Test
    public void loginCancelledFailedAndRejected() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Login before agreeing to the protocol ends in the cancel toast.
        click(a, R.id.btn_login);
        assertEquals("登录取消", toast());
        agree(a);
        click(a, R.id.btn_login);
        // Cancelling the account dialog ends in the failure toast.
        answer(null);
        assertEquals("登录失败", toast());

        // A wrong secret makes the server's signature check fail.
        meta.putString("FX_GAME_SECRET", "not_the_secret");
        click(a, R.id.btn_login);
        answer("bob");
        // The rejection ends in a logout callback, awaited here before its error toast is checked.
        await(() -> ShadowToast.showedToast("logout回调"));
        assertTrue(ShadowToast.showedToast("发行二次验证异常 :{\"ret\":0,\"msg\":\"签名错误\"}"));
        assertFalse(sdk.isLogin());
    }

    @Test
    public void logoutAndSwitchAccount() throws Exception {
        MainActivity a = start();
        signIn(a, "alice");
        click(a, R.id.btn_logout);
        assertFalse(sdk.isLogin());
        assertEquals("logout回调", toast());
        // 登录 again: the 4399 account is checked again and the screen stays
        click(a, R.id.btn_login);
        await(sdk::isLogin);
        assertTrue(sdk.isLogin());
        assertFalse(a.isFinishing());
        // Clears earlier toasts so the next check sees only the switch's toast.
        ShadowToast.reset();
        // Switching opens the account dialog; confirming bob logs the current account out.
        click(a, R.id.btn_switch_account);
        answer("bob");
        assertEquals("logout回调", toast());
        click(a, R.id.btn_login);
        // Waits for the third success log, after alice's two logins.
        await(() -> logs("sy-main-demo", "登录结果：[SUCCESS]").size() == 3);
        // The third success belongs to the account now current, bob's.
        assertTrue(logs("sy-main-demo", "登录结果：[SUCCESS]").get(2).contains(OperateCenter.getInstance().getCurrentAccount().getUid()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void vip() throws Exception {
        MainActivity a = start();
        click(a, R.id.btn_vip_check);
        assertEquals("当前账号 不是 VIP", toast());
        signIn(a, "alice");
        click(a, R.id.btn_vip_check);
        // Signing in alone is not enough for VIP.
        assertEquals("当前账号 不是 VIP", toast());
        // Reporting enter-game is what makes the VIP check pass.
        click(a, R.id.btn_report_enter_game);
        click(a, R.id.btn_vip_check);
        assertEquals("当前账号 是 VIP", toast());

        click(a, R.id.btn_vip);
        WebView web = find(dialog().getWindow().getDecorView(), WebView.class);
        // The VIP page loads from the Fx host plus "customer/vip".
        assertEquals(host + "fx/customer/vip", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pay() {
        MainActivity a = start();
        click(a, R.id.btn_pay);
        // Without a prepared recharge the pay fails as unpaid, and the message names the product
        // and amount.
        assertTrue(toast(), toast().startsWith("demo:支付失败未支付: test_月卡_2 1元, demo_app_key_"));
        // Makes the next recharge succeed.
        OperateCenter.getInstance().payNextRecharge();
        click(a, R.id.btn_pay);
        assertEquals("demo:支付成功", toast());
        // 0.5 is below the 1-yuan minimum, so the pay is rejected with a toast and the screen
        // stays open.
        input(a, R.id.edit_money, "0.5");
        click(a, R.id.btn_pay);
        assertTrue(ShadowToast.showedToast("demo:支付金额不能低于1元"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void floatButton() {
        MainActivity a = start();
        ViewGroup content = a.findViewById(android.R.id.content);
        click(a, R.id.btn_float_show);
        // The float view is added as the second child of content.
        assertEquals("Fx", ((TextView) content.getChildAt(1)).getText().toString());
        click(a, R.id.btn_float_dismiss);
        // Dismissing removes it, leaving only the original child.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void report() throws Exception {
        MainActivity a = start();
        click(a, R.id.btn_report);
        // Reporting before login only toasts.
        assertEquals("还未登录", toast());
        signIn(a, "alice");
        input(a, R.id.edit_level, "5");
        click(a, R.id.btn_report);
        List<String> sent = logs("fx-sdk", "reportedData");
        // One report button sends all five report types; the fifth is UPGRADE_LEVEL with the typed
        // level 5.
        assertEquals(5, sent.size());
        assertTrue(sent.get(4).startsWith("reportedData: UPGRADE_LEVEL {") && sent.get(4).contains("\"level\":5"));
        // The reported server id 10086 is passed on to the account center.
        assertEquals("10086", OperateCenter.getInstance().getServer());

        int[] buttons = {R.id.btn_report_server_page, R.id.btn_report_create_role_page, R.id.btn_report_create_role,
                R.id.btn_report_enter_game, R.id.btn_report_upgrade_level};
        // Each per-type button sends one report, giving entries 5 to 9.
        for (int id : buttons) click(a, id);
        // The server time changes with each click, so it is stripped before the two batches are
        // compared.
        String time = "\"serverCreatedTime\":\"[^\"]*\""; // the time of each click
        sent = logs("fx-sdk", "reportedData");
        // The five single-type reports must match the batch from the combined button, in the same
        // order.
        assertEquals(sent.subList(0, 5).toString().replaceAll(time, ""), sent.subList(5, 10).toString().replaceAll(time, ""));
    }

    @Test
    public void stimulateAd() {
        MainActivity a = start();
        click(a, R.id.btn_stimulate_ad);
        Dialog ad = dialog();
        List<String> texts = new ArrayList<>();
        texts(ad.getWindow().getDecorView(), texts);
        // The placeholder ad shows the ad code from meta-data.
        assertTrue(texts.toString(), texts.contains("激励广告（占位） 945000001"));
        // Tapping the first button in the ad dialog closes it.
        find(ad.getWindow().getDecorView(), Button.class).performClick();
        assertFalse(ad.isShowing());

        // Without the ad code the ad call fails with an empty-id toast.
        meta.remove("TT_PANGOLIN_AD_CODE");
        click(a, R.id.btn_stimulate_ad);
        assertEquals("激励广告错误：广告位ID为空", toast());
    }

    @Test
    public void hostTips() {
        MainActivity a = start();
        click(a, R.id.btn_host_show);
        // One button shows the Fx host and the other the platform host.
        assertEquals(host + "fx/", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        click(a, R.id.btn_host_show_platform);
        assertEquals(host, ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void environmentSwitch() {
        // Runs the same checks for the Fx and the platform environment buttons, each on a fresh
        // activity.
        for (int id : new int[]{R.id.btn_config_switch, R.id.btn_config_switch_platform}) {
            MainActivity a = start();
            click(a, id);
            AlertDialog d = dialog();
            // Each picker offers two environments.
            assertEquals(2, find(d.getWindow().getDecorView(), Spinner.class).getCount());
            d.getButton(BUTTON_POSITIVE).performClick();
            idle();
            // Confirming the current choice changes nothing and says so.
            assertEquals("配置没有变化", toast());
            click(a, id);
            d = dialog();
            // Picking the second entry switches to the test environment.
            find(d.getWindow().getDecorView(), Spinner.class).setSelection(1);
            d.getButton(BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(toast(), toast().startsWith("修改配置为(test "));
            assertFalse(a.isFinishing());
            // The activity finishes about one second after the switch, not at once.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(a.isFinishing());
        }
        // A new start reads the saved choice, so both hosts now end in "test/".
        start();
        assertEquals(host + "fx/test/", FxGlobalUtil.instance().getHost());
        assertEquals(host + "test/", ReqServer.SY_SERVER.getHost());
    }

    @Test
    public void backShowsQuitPanel() {
        MainActivity a = start();
        a.onBackPressed();
        ((android.app.AlertDialog) dialog()).getButton(BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the quit dialog finishes the activity and kills the process.
        assertTrue(a.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void activityCallsReachSdk() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = agree(c.get());
        // Activity hooks are called directly so their forwarding to both SDK layers can be
        // checked.
        a.onActivityResult(5, Activity.RESULT_OK, null);
        a.onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"}, new int[]{-1});
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // orientation 2 in the expected logs is Configuration.ORIENTATION_LANDSCAPE.
        c.configurationChange(land);
        Intent intent = new Intent("fx.demo.NEW");
        c.newIntent(intent);
        assertSame(intent, a.getIntent());
        // The fx-sdk layer logs no onNewIntent line, while the sy-am layer also logs the new
        // intent's action.
        assertEquals("[onActivityResult: 5 -1, onRequestPermissionsResult: 7, onConfigurationChanged: 2]",
                logs("fx-sdk", "on").toString());
        assertEquals("[onActivityResult: 5 -1, onRequestPermissionsResult: 7, onConfigurationChanged: 2, onNewIntent: fx.demo.NEW]",
                logs("sy-am", "on").toString());
    }
}
