package com.lb.library;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in the store.
 */
public class MarketUtils {

    private static final String MARKET_PREFIX = "market://details?id=";
    private static final String WEB_PREFIX = "https://play.google.com/store/apps/details?id=";

    public static String getMarketLink(String packageName) {
        return MARKET_PREFIX + packageName;
    }

    /**
     * Opens the link in a store app; when no store app is installed, the same page is opened in
     * the browser.
     */
    public static void openMarket(Context context, String link) {
        try {
            // ActivityNotFoundException reaching this catch means no app handles the store link.
            AndroidUtil.start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            if (link != null && link.startsWith(MARKET_PREFIX)) {
                String webLink = WEB_PREFIX + link.substring(MARKET_PREFIX.length());
                try {
                    AndroidUtil.start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(webLink)));
                } catch (ActivityNotFoundException e2) {
                    Logger.e("MarketUtils", e2);
                }
            } else {
                // A link that is not a store link has no web form, so the failure is only logged.
                Logger.e("MarketUtils", e);
            }
        }
    }
}
