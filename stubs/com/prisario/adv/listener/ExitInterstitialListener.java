package com.prisario.adv.listener;

import android.app.Activity;

import com.prisario.adv.config.ExitAdConfig;

/**
 * Stand-in for the maker's ad library exit interstitial callback (com.prisario.adv, not served by
 * the registry). No ad and no exit, rate or leaving dialog is shown: the action (leaving the
 * screen) runs at once, as in InterstitialListener.
 */
public class ExitInterstitialListener extends InterstitialListener implements ExitAdConfig {
    private boolean cancelOnTouchOutside;

    public ExitInterstitialListener(Activity activity) {
        super(activity);
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    @Override
    public boolean isShowRateDialog() {
        return false;
    }

    @Override
    public boolean isShowExitDialog() {
        return false;
    }

    @Override
    public int getLeavingDialogDuration() {
        return 0;
    }

    @Override
    public boolean isBlackTheme() {
        return false;
    }

    @Override
    public boolean isLargeIcon() {
        return false;
    }

    @Override
    public boolean isShowLeavingText() {
        return false;
    }

    @Override
    public boolean isShowRateGift() {
        return false;
    }
}
