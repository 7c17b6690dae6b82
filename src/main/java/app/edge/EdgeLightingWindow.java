/*
 * Keeps one process-wide overlay window that hosts an EdgeLightingView and adds it to or removes
 * it from the WindowManager as five boolean conditions change. Each condition setter stores its
 * flag and calls refresh, which may schedule a notification update through the edge service and
 * then attaches or detaches the overlay. The view and its layout params are built on the first
 * attach and reused after that, so later attaches only resize and re-add the same view. The
 * styling setters pass values through to the lighting view and do nothing until it has been
 * inflated.
 */
package app.edge;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import app.edge.shape.EdgeShape;
import app.equalizer.EqualizerPreference;
import music.equalizer.control.DeviceSupport;

import com.zenlelor.library.model.lighting.view.EdgeLightingView;
import com.prisario.equalizer.service.EqualizerEdgeService;
import com.lb.library.ApplicationHelper;
import com.lb.library.DeviceUtil;
import com.lb.library.Logger;
import com.lb.library.ScreenUtil;
import com.lb.library.concurrent.DelayedExecutor;

import music.audio.bass.booster.equalizer.R;

/**
 * Full-screen overlay window that shows the edge lighting view. It is attached only while
 * inBackground, serviceEnabled, edgeEnabled, playing and active are all true, and detached
 * otherwise.
 */
public class EdgeLightingWindow {
    /**
     * Created on first use by getInstance and shared by every caller afterwards.
     */
    private static EdgeLightingWindow instance;

    private boolean edgeEnabled;
    private boolean serviceEnabled;
    private boolean playing;
    private EdgeLightingView lightingView;
    private View view;
    private boolean inBackground;
    private boolean active;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    /**
     * Seeds the flags from stored preferences and the current playback state, so the first refresh
     * reflects the settings without any setter having been called; active starts true.
     */
    private EdgeLightingWindow() {
        edgeEnabled = EqualizerPreference.getInstance().isLightingEnabled();
        serviceEnabled = EqualizerPreference.getInstance().isAllowedApps();
        playing = DeviceSupport.isPlaying();
        // Counts as in the background only when no activity has been started yet.
        inBackground = ApplicationHelper.getInstance().getStartedActivityCount() == 0;
        active = true;
    }

    /**
     * Inflation and layout setup run once, guarded by view being null, and the view is kept across
     * detach and re-attach. The size is measured again on every attach because the screen may have
     * rotated or resized since the last one. Exceptions from addView are caught and logged only in
     * debug builds, which leaves the view unattached.
     */
    private void attachView(Context context) {
        if (view == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            // Overlay type depends on the platform level: TYPE_APPLICATION_OVERLAY from Oreo on,
            // TYPE_PHONE before it.
            if (DeviceUtil.isOreoOrAbove()) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            // The 0.7 window alpha is applied only above Android R, that is from API 31.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                layoutParams.alpha = 0.7f;
            }
            // The overlay takes neither focus nor touches, so input goes to whatever lies
            // underneath, and it may extend past the screen decorations.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }
            layoutParams.format = PixelFormat.RGBA_8888;
            // Anchored at the top-left corner at 0,0, so a full-display width and height covers
            // the whole screen.
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            // From Android P the window may draw into the short-edge display cutout area, so the
            // lighting can reach the screen edge around a notch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            view = LayoutInflater.from(context).inflate(R.layout.layout_float_lighting, null);
            lightingView = view.findViewById(R.id.lighting);
            lightingView.applySettings();
        }

        // isAttached looks at the view's parent, so a second call while the overlay is already
        // shown does not add the view twice.
        if (!isAttached()) {
            try {
                Point point = getScreenSize(context);
                layoutParams.width = point.x;
                layoutParams.height = point.y;
                windowManager.addView(view, layoutParams);
                if (Logger.debug) {
                    Log.e("qiu", "Add float window");
                }
            } catch (Exception e) {
                if (Logger.debug) {
                    Log.e("qiu", e.getMessage());
                }
            }
        }
    }

    /**
     * Prefers the real display size from the default display, which getRealSize provides from API
     * 17. Example: if windowManager is still null, or the display reports 0 by 0, the width and
     * height come from ScreenUtil instead.
     */
    private Point getScreenSize(Context context) {
        Point point = new Point();
        if (null != windowManager && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = windowManager.getDefaultDisplay();
            if (display != null) {
                display.getRealSize(point);
            }
        }
        // fall back when the real display size is not available
        if (point.x <= 0 || point.y <= 0) {
            point.x = ScreenUtil.getScreenWidth(context);
            point.y = ScreenUtil.getScreenHeight(context);
        }
        return point;
    }

    /**
     * Does nothing when the view was never inflated or currently has no parent.
     */
    private void detachView() {
        if (isAttached()) {
            try {
                windowManager.removeView(view);
                if (Logger.debug) {
                    Log.e("qiu", "Remove float window");
                }
            } catch (Exception e) {
                if (Logger.debug) {
                    Log.e("qiu", e.getMessage());
                }
            } finally {
                // Runs even when removeView throws: if the view's parent is a ViewGroup, the view
                // is also removed from it so that it can be attached again later.
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
            }
        }
    }

    /**
     * Returns the single shared window and constructs it under the class lock on first use.
     */
    public static EdgeLightingWindow getInstance() {
        if (instance == null) {
            synchronized (EdgeLightingWindow.class) {
                if (instance == null) {
                    instance = new EdgeLightingWindow();
                }
            }
        }
        return instance;
    }

    private boolean isAttached() {
        return view != null && view.getParent() != null;
    }

    /**
     * Runs after every flag change. The overlay decision uses the five cached flags. Example: with
     * playing false and every other flag true, the overlay is detached, yet a notification update
     * can still be posted.
     */
    public void refresh() {
        // The notification update checks the stored preferences directly, not the cached flags, so
        // it does not depend on the playing or serviceEnabled flags.
        if (inBackground && active && EqualizerPreference.getInstance().isLightingEnabled() && EqualizerPreference.getInstance().isAllowedApps()) {
            updateNotification();
        }
        if (inBackground && serviceEnabled && edgeEnabled && playing && active) {
            // Attaches with the application context, so the overlay is not tied to any activity.
            attachView(ApplicationHelper.getInstance().getApplication());
        } else {
            detachView();
        }
    }

    /**
     * Posts a task under the key "updateNotification" that starts the edge service with the
     * update-notification action after 50 ms; the service does the notification work.
     */
    public void updateNotification() {
        DelayedExecutor.postDelayed("updateNotification", new Runnable() {
            @Override
            public void run() {
                EqualizerEdgeService.startEdgeService(ApplicationHelper.getInstance().getApplication(), "action_edge_update_notification", null);
            }
        }, 50L);
    }

    /**
     * Measures the screen again and applies the new width and height to the overlay while it is
     * shown, for example after a rotation. It does nothing when the overlay is not attached, and
     * exceptions are logged only in debug builds.
     */
    public void updateLayout(boolean full) {
        if (isAttached()) {
            try {
                Point point = getScreenSize(view.getContext());
                layoutParams.width = point.x;
                layoutParams.height = point.y;
                windowManager.updateViewLayout(view, layoutParams);
            } catch (Exception e) {
                if (Logger.debug) {
                    Log.e("qiu", e.toString());
                }
            }
        }
    }

    /**
     * Each condition setter stores its value and calls refresh at once, so setting several flags
     * in a row attaches or detaches after each one rather than once at the end.
     */
    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
        refresh();
    }

    /**
     * The styling setters reach the lighting view only once it exists. Values passed before the
     * first attach are not kept by this class.
     */
    public void setColors(int[] colors) {
        if (lightingView != null) {
            lightingView.setColors(colors);
        }
    }

    public void setDecorateDrawable(Drawable drawable) {
        if (lightingView != null) {
            lightingView.setDecorateDrawable(drawable);
        }
    }

    public void setDegreesSpeed(float degreesSpeed) {
        if (lightingView != null) {
            lightingView.setDegreesSpeed(degreesSpeed);
        }
    }

    public void setActive(boolean active) {
        this.active = active;
        refresh();
    }

    public void setServiceEnabled(boolean enabled) {
        this.serviceEnabled = enabled;
        refresh();
    }

    public void setEdgeEnabled(boolean enabled) {
        this.edgeEnabled = enabled;
        refresh();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        refresh();
    }

    public void setShape(EdgeShape edgeShape) {
        if (lightingView != null) {
            lightingView.setShape(edgeShape);
        }
    }
}
