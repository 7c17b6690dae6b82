/*
 * Shows a dialog-like screen that asks the user about notification access. A static visible flag
 * records whether it is on screen: start and onResume set it to true, onDestroy sets it to false,
 * and isVisible reads it. initViews sizes the window to 90% of the screen width with wrap-content
 * height and a 0.8 dim, and stops it from closing on an outside touch. The single button closes it
 * through onBackPressed and takes its colors from the current theme.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.theme.Theme;
import app.theme.ThemeManager;
import app.equalizer.ViewUtils;

import com.zenlelor.library.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.DrawableUtils;
import com.lb.library.LayoutUtils;
import com.lb.library.Logger;
import com.lb.library.ViewHelper;

import music.audio.bass.booster.equalizer.R;

public class ActivityNotificationAccessGide extends BaseActivity {
    /**
     * Static, so it is shared by every instance; start sets it before the activity exists.
     */
    private static boolean visible = false;

    public static boolean isVisible() {
        return visible;
    }

    public static void start(Context context) {
        visible=true;
        AndroidUtil.start(context, ActivityNotificationAccessGide.class);
    }
    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Window adjustments are wrapped so that a failure is only logged, and only when
        // Logger.debug is set, while the rest of the views are still bound.
        try {
            setTitle("");
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = ScreenUtil.getWidthByRatio(this, 0.9f);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(layoutParams);
            getWindow().setDimAmount(0.8f);
            setFinishOnTouchOutside(false);
        } catch (Exception e) {
            if (Logger.debug) Log.e("dana", e.getMessage());
        }

        Log.d("TAG", "bindView: " + LayoutUtils.getLayoutInfo(this, ScreenUtil.getScreenHeight(this)));

        TextView title = rootView.findViewById(R.id.gide_title);
        // The title string gets the app title string as its format argument.
        title.setText(getString(R.string.notification_gide_title, getString(R.string.zenlelor_title)));
        TextView btn = rootView.findViewById(R.id.gide_button);
        btn.setOnClickListener(v -> onBackPressed());

        Theme theme = ThemeManager.getInstance().getTheme();
        // Fill is the theme's main color at 0.9 alpha and the stroke is the same color at half
        // brightness; the drawable is built with 100dp and 2dp sizes.
        int color = ViewUtils.withAlpha(theme.getMainColor(), 0.9f);
        int strokeColor = ViewUtils.withBrightness(theme.getMainColor(), .5f);
        ViewHelper.setBackground(btn,
                DrawableUtils.createRoundRectDrawable(LayoutUtils.dpToPx(this, 100.0f), LayoutUtils.dpToPx(this, 2.0f), color, strokeColor));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_access_gide;
    }

    @Override
    protected boolean hasEdgeLighting() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only on phones that are neither ChromeOS nor large-screen does a switch to portrait
        // restore the 90% width; other cases keep the current window size.
        if (!ViewUtils.isChromeOsDevice(this) && !ViewUtils.isLargeScreen(this)) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.width = ScreenUtil.getWidthByRatio(this, 0.9f);
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().setAttributes(attributes);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared on destroy, not on pause, so isVisible stays true while the screen is paused or
        // stopped.
        visible=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible=true;
    }
}
