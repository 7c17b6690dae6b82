package com.prisario.adv.listener;

import android.app.Activity;

import com.prisario.adv.ads.InterstitialAd;
import com.prisario.adv.config.EnterAdConfig;
import com.prisario.adv.request.AdRequestConfig;

/**
 * Stand-in for the maker's ad library interstitial callback (com.prisario.adv, not served by the
 * registry). It holds the action that waits on the ad. No ad ever loads, so onResult always gets
 * a null ad and runs the action at once: the flow goes on.
 */
public class InterstitialListener implements EnterAdConfig {
    protected final Activity activity;
    private boolean cancelable;
    private Runnable action;

    public InterstitialListener(Activity activity) {
        this.activity = activity;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public InterstitialListener setAction(Runnable action) {
        this.action = action;
        return this;
    }

    public boolean isShowAllowed() {
        return AdRequestConfig.isRequestAllowed();
    }

    public void onResult(InterstitialAd ad, boolean allowed) {
        // AdCache never holds an ad, so there is nothing to show and the waiting action runs now.
        if (action != null) {
            action.run();
        }
    }

    @Override
    public boolean isFinishActivityWhenAdOpened() {
        return false;
    }

    @Override
    public boolean isShowInterstitialAd() {
        return false;
    }
}
