/*
 * Base dialog fragment that positions, sizes, dims and animates its window in onStart from
 * overridable hooks. isBottomAligned switches the gravity, the enter/exit animation and the
 * background together. The wide-screen state is recorded on attach, and on a configuration change
 * the window is resized only when that state flips.
 */
package com.zenlelor.library.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.lb.library.ScreenUtil;

import music.audio.bass.booster.equalizer.R;

public abstract class BaseDialogFragment extends DialogFragment {

    protected Activity activity;
    /**
     * Recorded in onAttach and compared in onConfigurationChanged, so only a change in wide-screen
     * status triggers a resize.
     */
    protected boolean wideScreen;
    private DialogInterface.OnDismissListener dismissListener;

    protected int getWindowAnimStyle() {
        // Bottom-aligned dialogs use the translate animation, and all others use the scale
        // animation.
        return isBottomAligned() ? R.style.dialog_anim_translate_style : R.style.dialog_anim_scale_style;
    }

    protected boolean isBottomAligned() {
        return false;
    }

    protected boolean isCancelableOnTouchOutside() {
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
        // Read after super.onAttach from the host's current configuration.
        wideScreen = ScreenUtil.isWideScreen(this.activity.getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean newWideScreen = ScreenUtil.isWideScreen(newConfig);
        // Other configuration changes, such as a size change that keeps the same wide-screen
        // status, leave the window untouched.
        if (wideScreen != newWideScreen) {
            wideScreen = newWideScreen;

            Window window = this.getDialog().getWindow();
            if (window == null) {
                return;
            }

            WindowManager.LayoutParams windowParams = window.getAttributes();
            if (windowParams == null) {
                return;
            }

            windowParams.width = getWindowWidth(newConfig);
            windowParams.height = getWindowHeight(newConfig);

            window.setAttributes(windowParams);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog has no title and the Holo light dialog theme, and it always shows as a dialog
        // that the user can cancel.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        setShowsDialog(true);
        setCancelable(true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        // Returns early when no dialog exists, so none of the window attributes or the
        // outside-touch setting are applied.
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window != null) {
            Configuration config = this.activity.getResources().getConfiguration();
            WindowManager.LayoutParams windowParams = window.getAttributes();

            windowParams.gravity = getGravity();
            windowParams.width = getWindowWidth(config);
            windowParams.height = getWindowHeight(config);
            // The horizontal margin is reset to 0, so the width from getWindowWidth alone sets the
            // dialog's size.
            windowParams.horizontalMargin = 0;
            windowParams.dimAmount = getDimAmount();
            windowParams.windowAnimations = getWindowAnimStyle();

            // -1 keeps the window's own soft input mode
            int softInputMode = getSoftInputMode();
            if (softInputMode != -1) {
                windowParams.softInputMode = softInputMode;
            }

            window.setAttributes(windowParams);
            window.setBackgroundDrawable(getWindowBackground());
        }
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
    }

    protected int getGravity() {
        return isBottomAligned() ? Gravity.BOTTOM : Gravity.CENTER;
    }

    protected float getDimAmount() {
        return 0.5F;
    }

    protected Drawable getWindowBackground() {
        // Bottom-aligned dialogs get an opaque light-grey colour; others use the dark dialog
        // drawable.
        return isBottomAligned()
                ? new ColorDrawable(0xFFE7E7E7)
                : activity.getResources().getDrawable(R.drawable.dialog_bg_black);
    }

    protected int getWindowWidth(Configuration config) {
        // The width is the screen ratio 0.9 taken from ScreenUtil and ignores config; subclasses
        // can use config to size by orientation.
        return ScreenUtil.getWidthByRatio(activity, 0.9F);
    }

    protected int getWindowHeight(Configuration config) {
        // The height wraps the content unless a subclass overrides it.
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getSoftInputMode() {
        return -1;
    }

}
