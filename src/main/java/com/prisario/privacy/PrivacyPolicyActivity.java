/*
 * start copies a PolicyConfig's three fields into intent extras and launches this screen. onCreate
 * reads the extras back and chooses the address from the configuration's locale. It then builds a
 * vertical layout with a title TextView over a WebView and loads the chosen page. The WebView is
 * held in a field so that onDestroy can release it.
 */
package com.prisario.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the privacy policy: the title above the policy page for the current language (the
 * Chinese address for zh, the default one otherwise) in a WebView. Back closes it. The UI is
 * built in code.
 */
public class PrivacyPolicyActivity extends Activity {
    /**
     * These keys are written by start and read by onCreate, so both sides must use the same
     * constants.
     */
    private static final String EXTRA_TITLE = "privacy_policy_title";
    private static final String EXTRA_CHINESE_URL = "privacy_policy_chinese_url";
    private static final String EXTRA_DEFAULT_URL = "privacy_policy_default_url";

    private WebView webView;

    /**
     * config must not be null. Any of its fields may be null, in which case the matching extra
     * reads back as null.
     */
    public static void start(Context context, PolicyConfig config) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra(EXTRA_TITLE, config.getTitle());
        intent.putExtra(EXTRA_CHINESE_URL, config.getChineseUrl());
        intent.putExtra(EXTRA_DEFAULT_URL, config.getDefaultUrl());
        // A context that is not an activity, such as the application context, has no task to join.
        // Starting an activity from it needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String chineseUrl = intent.getStringExtra(EXTRA_CHINESE_URL);
        String url = intent.getStringExtra(EXTRA_DEFAULT_URL);
        Locale locale = getResources().getConfiguration().locale;
        // getLanguage gives "zh" for both zh-CN and zh-TW. If the Chinese address is empty or
        // missing, a zh user still gets the default address.
        if (locale != null && "zh".equals(locale.getLanguage()) && !TextUtils.isEmpty(chineseUrl)) {
            url = chineseUrl;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTextColor(Color.WHITE);
        // This converts 16 dp to pixels, for example 32 px at density 2.0; the cast drops any
        // fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        titleView.setPadding(padding, padding, padding, padding);
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        webView = new WebView(this);
        // Pages open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // A height of 0 with weight 1 makes the WebView take all the height left below the title.
        root.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(root);
        // With no address at all, the WebView stays blank and nothing is loaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // This releases the WebView's resources before the activity itself is torn down by
            // super.onDestroy.
            webView.destroy();
        }
        super.onDestroy();
    }
}
