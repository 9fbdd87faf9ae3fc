/*
 * Stores consent in SharedPreferences and shows the prompt only while none is stored. If consent
 * exists, toSkip answers agree at once; otherwise it parks the listener in a static field and
 * starts this activity with both document URLs. Clickable spans over the two link titles each open
 * their URL in a WebView page placed above the prompt. Either button finishes the activity and
 * hands the choice to the parked listener, which is cleared so it gets at most one answer.
 */
package com.torritor.sy.sdk.plugin.propocol.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.yw.lib.view.propocol.R;

/**
 * 用户协议页：欢迎语带用户协议与隐私政策链接，同意后记住选择
 */
public class UserProtocolActivity extends Activity {

    private static final String SP_NAME = "sy_user_protocol";
    private static final String KEY_AGREE = "agree";
    private static final String EXTRA_USER_URL = "user_url";
    private static final String EXTRA_PRIVATE_URL = "private_url";
    private static final String LINK_USER = "《用户协议》";
    private static final String LINK_PRIVATE = "《隐私政策》";

    /**
     * 等待用户选择的监听
     */
    private static OnUserProtocolResponseListener listener;

    /**
     * 已同意时直接回调agree，否则打开协议页
     */
    public static void toSkip(Activity activity, String userUrl, String privateUrl, OnUserProtocolResponseListener responseListener) {
        if (isAgree(activity)) {
            responseListener.agree();
            return;
        }
        // Only one pending listener is kept; a second toSkip before a choice replaces it.
        listener = responseListener;
        activity.startActivity(new Intent(activity, UserProtocolActivity.class)
                .putExtra(EXTRA_USER_URL, userUrl)
                .putExtra(EXTRA_PRIVATE_URL, privateUrl));
    }

    /**
     * Passing false clears stored consent, so the next toSkip opens the page again.
     */
    public static void setAgree(Context context, boolean agree) {
        context.getSharedPreferences(SP_NAME, MODE_PRIVATE).edit().putBoolean(KEY_AGREE, agree).apply();
    }

    private static boolean isAgree(Context context) {
        // Defaults to false, so without a stored choice the page is shown.
        return context.getSharedPreferences(SP_NAME, MODE_PRIVATE).getBoolean(KEY_AGREE, false);
    }

    private ViewGroup container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_lib_protocol_container);
        container = findViewById(R.id.wx_protocol_container);
        getLayoutInflater().inflate(R.layout.wx_lib_view_guidance, container);

        String content = getString(R.string.wx_person_provider_guidance_protocol_msg);
        SpannableString text = new SpannableString(content);
        link(text, LINK_USER, getIntent().getStringExtra(EXTRA_USER_URL));
        link(text, LINK_PRIVATE, getIntent().getStringExtra(EXTRA_PRIVATE_URL));
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText(text);
        // Without LinkMovementMethod the TextView would not pass clicks to the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.btn_agree).setOnClickListener(v -> {
            // Consent is written before respond, and apply updates the in-memory preferences at
            // once, so a toSkip made from inside agree already skips the page; refusing stores
            // nothing.
            setAgree(this, true);
            finish();
            respond(true);
        });
        findViewById(R.id.btn_refuse).setOnClickListener(v -> {
            finish();
            respond(false);
        });
    }

    private void link(SpannableString text, String name, String url) {
        // The title must occur in the welcome text, since a -1 from indexOf makes setSpan throw; a
        // six-character title found at index 10 spans 10 to 16.
        int start = text.toString().indexOf(name);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showPage(url);
            }
        }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 在WebView中打开协议，关闭按钮回到选择页
     */
    private void showPage(String url) {
        // attachToRoot is false so the page view itself is returned, then added explicitly after
        // its handlers are set.
        View page = getLayoutInflater().inflate(R.layout.iyw_lib_view_protocol_web, container, false);
        WebView webView = page.findViewById(R.id.yw_mi_web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        // Close removes only this page, so the prompt below it shows again.
        page.findViewById(R.id.mi_btn_close).setOnClickListener(v -> container.removeView(page));
        container.addView(page);
    }

    private void respond(boolean agree) {
        OnUserProtocolResponseListener l = listener;
        // The static is cleared before the call, so a second click does nothing and the field no
        // longer holds the caller.
        listener = null;
        if (l == null) {
            return;
        }
        if (agree) {
            l.agree();
        } else {
            l.unAgree();
        }
    }
}
