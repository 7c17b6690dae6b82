/*
 * Measures the system bars and adjusts windows and views around them. applyStatusBarHeight sizes a
 * view to the status bar height and keeps the value in a static field shared by all callers. The
 * navigation bar height is read from the framework dimension only when hasNavigationBar reports a
 * bar; setInsetsListener compares window insets against that height to report visibility.
 * setNavigationBarTransparent sets window flags and the bar color according to the API level.
 */
package app.equalizer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.lb.library.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SystemBarHelper {

    /**
     * Shared by all activities; 0 means not yet measured. The posted window measurement overwrites
     * it even with 0, in which case the next call measures again from scratch.
     */
    private static int cachedBarHeight;

    /**
     * On the first call the height is set at once from resources, or from the internal class if
     * that gives nothing, and corrected after layout from the window frame. Later calls use the
     * cached value and post nothing.
     */
    public static void applyStatusBarHeight(final Activity activity, final View view) {
        if (cachedBarHeight != 0) {
            setViewHeight(view, cachedBarHeight);
            return;
        }

        cachedBarHeight = getStatusBarHeightFromResources(activity);
        if (cachedBarHeight <= 0) {
            cachedBarHeight = getStatusBarHeightFromInternal(activity);
        }
        setViewHeight(view, cachedBarHeight);
        // Posted to run after the current layout pass, so that the decor view's visible frame can
        // be read once the window has been laid out.
        view.post(new Runnable() {
            @Override
            public void run() {
                cachedBarHeight = getStatusBarHeightFromWindow(activity);
                if (cachedBarHeight > 0) {
                    setViewHeight(view, cachedBarHeight);
                }
            }
        });
    }

    /**
     * Reads the hidden SystemProperties value by reflection. It is null below KITKAT or when
     * reflection fails.
     */
    private static String getQemuMainKeysProperty() {
        String property = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> spClz = Class.forName("android.os.SystemProperties");
                Method method = spClz.getDeclaredMethod("get", String.class);
                method.setAccessible(true);
                property = (String) method.invoke(null, "qemu.hw.mainkeys");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return property;
    }

    /**
     * Get navigation bar height
     */
    public static int getNavigationBarHeight(Context context) {
        // Returns 0 both when there is no navigation bar and when the dimension is missing, so
        // callers cannot tell these cases apart.
        int navigationBarHeight = 0;
        Resources rs = context.getResources();
        if (hasNavigationBar(context)) {
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                navigationBarHeight = rs.getDimensionPixelSize(id);
            }
        }
        return navigationBarHeight;
    }

    /**
     * Get statusBarHeight from the system resource status_bar_height
     *
     * @param activity Activity instance
     * @return statusBarHeight1
     */
    private static int getStatusBarHeightFromResources(Activity activity) {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, which leaves 0 and makes
        // applyStatusBarHeight try the internal class.
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }

        if (Logger.debug) {
            Log.e("statusbar_dbg", "statusBarHeight1 = " + result);
        }
        return result;
    }

    /**
     * Obtain StatusBarHeight through R.dimen class
     **/
    private static int getStatusBarHeightFromInternal(Activity activity) {
        int statusBarHeight = 0;
        try {
            final String className = "com.android.internal.R$dimen";
            @SuppressWarnings("rawtypes")
            Class c = Class.forName(className);
            // The instance exists only to pass to field.get. The field value goes through toString
            // and parseInt to become the resource id.
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int id = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = activity.getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Logger.debug) {
            Log.e("statusbar_dbg", "statusBarHeight2 = " + statusBarHeight);
        }
        return statusBarHeight;
    }

    /**
     * Obtain statusBarHeight from the decor view's visible display frame
     **/
    private static int getStatusBarHeightFromWindow(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        if (Logger.debug) {
            Log.e("statusbar_dbg", "statusBarHeight3 = " + frame.top);
        }
        return frame.top;
    }

    // true if there is a navigation bar (virtual keys)
    private static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        // The emulator property overrides the config: "1" forces no bar, "0" forces a bar, and
        // anything else keeps the config value.
        if (id != 0) {
            hasNavigationBar = rs.getBoolean(id);
            String navBarOverride = getQemuMainKeysProperty();
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } else {
            // Without the system resource, infer it from the permanent menu key
            hasNavigationBar = !ViewConfiguration.get(context)
                    .hasPermanentMenuKey();
        }

        return hasNavigationBar;
    }

    public static void setInsetsListener(final Activity activity, final OnInsetsChangedListener listener) {
        // The expected height is read once when the listener is installed. For example, with a
        // barHeight of 126, an inset of 126 reports visible, 0 reports hidden with height 0, and
        // 200 produces no callback. Below KITKAT_WATCH no listener is installed.
        final int barHeight = getNavigationBarHeight(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            ViewCompat.setOnApplyWindowInsetsListener(activity.getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    boolean isVisible = false;
                    int height = 0;
                    if (insets != null) {
                        height = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                        isVisible = (height == barHeight);
                    }
                    if (listener != null && height <= barHeight) {
                        listener.onInsetsChanged(isVisible, height);
                    }

                    if (insets != null) {
                        // Passes the insets on to the view's default handling, so the decor view
                        // still applies them after the callback.
                        return ViewCompat.onApplyWindowInsets(v, insets);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Only views whose parent is a FrameLayout are resized. The new params replace any margins or
     * gravity the view had; below KITKAT nothing changes.
     */
    private static void setViewHeight(View view, int height) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                view.getParent() != null && view.getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            view.setLayoutParams(params);
        }
    }

    /**
     * On LOLLIPOP and later the window draws the navigation bar background itself, either
     * transparent or a fixed color, and content is laid out under both bars. On KITKAT only the
     * translucent navigation flag is added.
     */
    public static void setNavigationBarTransparent(Activity activity, boolean isTransparent) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(isTransparent ? Color.TRANSPARENT : 0x26000000);
            View decorView = window.getDecorView();
            // setSystemUiVisibility replaces the decor view's earlier visibility flags instead of
            // adding to them.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Receives whether the navigation inset equals the expected bar height, and the inset in
     * pixels.
     */
    public interface OnInsetsChangedListener {
        void onInsetsChanged(boolean isVisible, int height);
    }
}
