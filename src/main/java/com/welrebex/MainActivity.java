/*
 * Runs a web game in a WebView that onCreate places in an AdaptationView, with a ShadeView, a
 * MaskView and a SplashView stacked over it in a FrameLayout. Every SdkMgr event is delivered to
 * the page's onSdkEvent JavaScript function, and HotUpdateMgr starts with the CDN URL from
 * meta-data and preloadPath. Hot-update callbacks move to the UI thread, where they drive the
 * splash progress and text and, on non-WiFi networks, a download prompt. They end in startGame,
 * which closes the splash and loads index.html from preloadPath if it exists, or from the bundled
 * assets otherwise. The other activity callbacks are forwarded to SdkMgr.
 */
package com.welrebex;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.torritor.fx.sdk.core.utils.AppUtil;
import com.welrebex.Src.HotUpdate.HotUpdateMgr;
import com.welrebex.Src.Interface.BiCallBack;
import com.welrebex.Src.Interface.CallBack;
import com.welrebex.Src.Sdk.Enum.SdkEvent;
import com.welrebex.Src.Sdk.SdkMgr;
import com.welrebex.Src.Util.Util;
import com.welrebex.Src.View.AdaptationView;
import com.welrebex.Src.View.MaskView;
import com.welrebex.Src.View.ShadeView;
import com.welrebex.Src.View.SplashView;
import com.welrebex.Src.View.TipsView;

import org.json.JSONObject;

import java.io.File;

/*
 * 游戏壳的启动：WebView游戏页（AdaptationView内，ShadeView与MaskView之下），闪屏期间热更新，SDK由SdkMgr接入
 */
public class MainActivity extends AppCompatActivity {
    public static final String TAG = "welrebex-main";
    //CDN地址（manifest meta-data）
    public static final String CDN_URL_KEY = "WELREBEX_CDN_URL";

    private FrameLayout root = null;
    private WebView webView = null;
    private SplashView splashView = null;
    /**
     * Set in onCreate before HotUpdateMgr.run and read later by startGame.
     */
    private String preloadPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.hideBottomUIMenu(this);

        root = new FrameLayout(this);
        setContentView(root);

        AdaptationView adaptationView = new AdaptationView(this);
        webView = new WebView(this);
        // JavaScript must be on for the game and for evaluateJavascript; file access lets the
        // WebView load index.html from the app's files directory.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        adaptationView.addView(webView);
        root.addView(adaptationView, adaptationView.layoutParams);
        // In a FrameLayout later children draw above earlier ones, so the splash added last covers
        // the game until it is closed.
        root.addView(new ShadeView(this));
        root.addView(new MaskView(this));
        splashView = new SplashView(this);
        splashView.setProgress(0);
        root.addView(splashView, splashView.layoutParams);

        //SDK的结果交给游戏页
        SdkMgr.getInstance().onCreate(savedInstanceState, this, new BiCallBack<SdkEvent, String>() {
            @Override
            public void accept(final SdkEvent event, final String data) {
                // WebView calls must run on the UI thread, so the call is posted there whatever
                // thread the callback arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // JSONObject.quote turns data into a quoted, escaped JS string, so a"b
                        // becomes "a\"b" and null becomes ""; event goes in through its toString
                        // between single quotes.
                        webView.evaluateJavascript("onSdkEvent('" + event + "', " + JSONObject.quote(data) + ")", null);
                    }
                });
            }
        });

        // getFilesDir is the app's private internal storage; HotUpdateMgr gets this path, and
        // startGame looks in it for index.html.
        preloadPath = getFilesDir().getPath() + "/preload";
        HotUpdateMgr.run(this, AppUtil.getMetaData(this, CDN_URL_KEY, null), preloadPath, new BiCallBack<Integer, String>() {
            @Override
            public void accept(final Integer state, final String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unboxing state throws NullPointerException if the callback passes null.
                        onHotUpdate(state, data);
                    }
                });
            }
        });
    }

    //热更新状态：0 非WiFi（data为下载大小），1 进度（百分比），2 进度文字，3 完成
    private void onHotUpdate(int state, String data) {
        // States other than 0 to 3 match no case and are ignored.
        switch (state) {
            case 0:
                // Yes starts the download through HotUpdateMgr.downLoad; no skips it and starts
                // the game with the files already present.
                TipsView tipsView = new TipsView(this, "当前不是WiFi网络，更新需要下载" + data + "，是否下载？", new CallBack<Boolean>() {
                    @Override
                    public void accept(Boolean yes) {
                        if (yes) {
                            HotUpdateMgr.downLoad();
                        } else {
                            startGame();
                        }
                    }
                });
                root.addView(tipsView, tipsView.layoutParams);
                break;
            case 1:
                // Progress arrives as text: "42.7" parses to 42.7 and the cast truncates it to 42,
                // while text that is not numeric throws NumberFormatException.
                splashView.setProgress((int) Double.parseDouble(data));
                break;
            case 2:
                splashView.setText(data);
                break;
            case 3:
                startGame();
                break;
        }
    }

    //下载目录有游戏页就用它，否则用assets/game/
    private void startGame() {
        splashView.close();
        // An index.html left in preloadPath by an earlier update wins over the copy under
        // assets/game.
        File page = new File(preloadPath, "index.html");
        webView.loadUrl(page.exists() ? "file://" + page.getPath() : "file:///android_asset/game/index.html");
    }

    //生命周期
    @Override
    protected void onRestart() {
        // Each lifecycle override calls super first and then forwards to SdkMgr.
        super.onRestart();
        SdkMgr.getInstance().onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkMgr.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkMgr.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkMgr.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkMgr.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkMgr.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkMgr.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkMgr.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkMgr.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkMgr.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // SdkMgr sees the key first, and default handling runs only when it returns false.
        return SdkMgr.getInstance().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SdkMgr.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SdkMgr.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back presses are left to SdkMgr alone and do not
        // finish the activity here.
        SdkMgr.getInstance().onBackPressed();
    }
}
