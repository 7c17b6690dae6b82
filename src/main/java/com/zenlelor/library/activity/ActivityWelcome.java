/*
 * Splash screen: fades its content in, asks for privacy consent when needed, waits 1.5 seconds,
 * shows an interstitial ad, then opens the theme guide or the main equalizer screen. Control
 * passes from initViews to showPrivacyPolicy, then, on consent or when none is needed, to
 * startDelayedNavigation. From there a delayed message 0 calls checkAndNavigate, and the ad's
 * callback calls navigateToNextScreen. App-wide setup of ads and analytics runs once, guarded by a
 * shared inited flag. prepareWindow can close the screen before any of this starts.
 */
package com.zenlelor.library.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;

import app.equalizer.AdManager;
import app.equalizer.EqualizerPreference;
import app.equalizer.NotchHelper;

import com.zenlelor.library.activity.base.BaseActivity;
import com.prisario.privacy.PrivacyPolicyCallback;
import com.prisario.privacy.PrivacyPolicyHelper;
import com.prisario.privacy.PrivacyPolicyParams;
import com.lb.library.AndroidUtil;
import com.lb.library.ApplicationHelper;

import music.audio.bass.booster.equalizer.R;

public class ActivityWelcome extends BaseActivity {

    // Message 0 moves on to the next screen
    private final Handler delayHandler = new Handler(Looper.myLooper()) {
      @Override
      public void handleMessage(Message msg) {
        if (msg.what == 0) {
          checkAndNavigate();
        }
      }
    };

    private void startDelayedNavigation() {
      // Setting the flag makes later splash screens skip this setup, and it also arms the early
      // exit in prepareWindow.
      if (!ApplicationHelper.getInstance().isAppInited()) {
        AdManager.initAppWallAndAds(getApplicationContext());
        AdManager.initAnalytics(getApplicationContext());
        ApplicationHelper.getInstance().setAppInited(true);
      }
      // 1500 ms is longer than the 1200 ms fade, so the fade finishes before navigation begins.
      delayHandler.sendEmptyMessageDelayed(0, 1500);
    }

    private void showPrivacyPolicy() {
      // When consent is needed, navigation starts only from onAgreed; until the user agrees, the
      // screen stays where it is.
      if (PrivacyPolicyHelper.needShow(this)) {
        PrivacyPolicyHelper.show(this, this.findViewById(R.id.privacy_policy_container), false, 0xFF00D7D2,
            new PrivacyPolicyCallback() {
              @Override
              public PrivacyPolicyParams createParams() {
                PrivacyPolicyParams appPrivacy = new PrivacyPolicyParams();
                appPrivacy.setTitle(getString(R.string.privacy_policy_title));
                appPrivacy.setChineseUrl("https://docs.example/equalizer/AppPrivacy_cn.txt");
                appPrivacy.setDefaultUrl("https://docs.example/equalizer/AppPrivacy.txt");
                return appPrivacy;
              }

              @Override
              public void onAgreed() {
                startDelayedNavigation();
              }
            });
      }
      else {
        startDelayedNavigation();
      }
    }

    private void checkAndNavigate() {
      // The next screen opens only from the ad helper's callback.
      AdManager.showMainInterstitialAd(this, new Runnable() {
        @Override
        public void run() {
          navigateToNextScreen();
        }
      });
    }

    private void navigateToNextScreen() {
      // Clearing the handler first means that no leftover message 0 can start a second navigation.
      delayHandler.removeCallbacksAndMessages(null);
      if (EqualizerPreference.getInstance().isFirstThemeEnable()) {
        ActivityThemeGuide.start(this);
      }
      else {
        EqualizerActivity.launch(this);
      }
      // zoom_in animates the incoming screen; 0 gives the closing splash no exit animation.
      overridePendingTransition(R.anim.zoom_in, 0);
      AndroidUtil.end(this);
    }

    @Override
    protected void onDestroy() {
      // A splash left within the delay opens no next screen.
      delayHandler.removeCallbacksAndMessages(null);
      super.onDestroy();
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        AdManager.applyHideEnterAdExtra(getIntent());
        NotchHelper.applyNotchMode(this);
        // Opacity rises from 20% to full over 1200 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimation.setDuration(1200);
        getContentView().startAnimation(alphaAnimation);
        showPrivacyPolicy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected boolean prepareWindow(Bundle savedInstanceState) {
        // A start that carries start_for_provider set to true closes at once and skips the splash.
        if (getIntent() != null && getIntent().getBooleanExtra("start_for_provider", false)) {
            AndroidUtil.end(this);
            return true;
        }
        // A splash that is not the root of its task, started after setup has already run, also
        // closes at once.
        if (!isTaskRoot() && ApplicationHelper.getInstance().isAppInited()) {
            AndroidUtil.end(this);
            return true;
        }
        return super.prepareWindow(savedInstanceState);
    }

    @Override
    protected boolean hasEdgeLighting() {
        return false;
    }

    @Override
    protected boolean isLightTheme() {
        return true;
    }

    @Override
    protected boolean skipAppInit() {
        return true;
    }
}
