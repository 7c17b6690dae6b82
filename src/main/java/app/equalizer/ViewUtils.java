/*
 * Static helpers for the equalizer screens: color math, themed dialog parameters, a PendingIntent
 * that reopens the welcome activity as a launcher entry, device and permission checks, the
 * home-screen widget list, and changes to switches, tabs and text. None of the methods keep state.
 * The only link between methods is the tab pair: adjustTabPadding falls back to
 * adjustTabPaddingFallback on any exception, and both post their work to the TabLayout instead of
 * running it at once.
 */
package app.equalizer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import app.theme.ThemeManager;
import com.zenlelor.library.activity.ActivityWelcome;
import com.zenlelor.library.widget.Widget1x1;
import com.zenlelor.library.widget.Widget4x1;
import com.zenlelor.library.widget.WidgetEffect4x1;
import com.zenlelor.library.widget.WidgetEqualizer;
import com.google.android.material.tabs.TabLayout;
import com.lb.library.LayoutUtils;
import com.lb.library.dialog.CommonDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import music.audio.bass.booster.equalizer.R;
import music.equalizer.control.PendingRequestCode;

public class ViewUtils {
    /**
     * Clamps alpha to 0..1, scales it to 0..255 and replaces the top byte, keeping the RGB bits.
     * Alpha 0.5 on 0xFF112233 gives (int) 127.5 = 0x7F, so the result is 0x7F112233. Alpha 2 is
     * treated as 1, which gives 0xFF.
     */
    public static int withAlpha(int color, float alpha) {
        if (alpha < 0.0F)
            alpha = 0.0F;
        if (alpha > 1.0F)
            alpha = 1.0F;
        return (int)(alpha * 255.0F) << 24 | 0xFFFFFF & color;
    }

    /**
     * Keeps hue and saturation and overwrites the HSV value, which Color expects in the range
     * 0..1. The one-argument HSVToColor returns an opaque color, so any input alpha is lost.
     */
    public static int withBrightness(int color, float brightness) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = brightness;
        return Color.HSVToColor(hsv);
    }

    /**
     * Builds new dialog parameters on each call from resources and the current theme's main color,
     * which both buttons share. Callers can still change fields before showing the dialog.
     */
    public static CommonDialog.DialogParams buildDialog(Context context) {
        CommonDialog.DialogParams params = CommonDialog.DialogParams.create(context);
        params.backgroundDrawable = context.getResources().getDrawable(R.drawable.dialog_bg_black);
        params.titleColor = context.getResources().getColor(R.color.dialog_title_color);
        params.titleBold = false;
        params.typeface = Typeface.DEFAULT;
        params.cancelable = true;
        params.messageColor = context.getResources().getColor(R.color.dialog_message_color);
        params.titleTextSize = context.getResources().getDimensionPixelSize(R.dimen.dialog_title_text_size);
        params.messageTextSize = context.getResources().getDimensionPixelSize(R.dimen.dialog_message_text_size);
        params.buttonTextSize = context.getResources().getDimensionPixelSize(R.dimen.dialog_button_text_size);
        params.negativeButtonTextColor = params.positiveButtonTextColor = ThemeManager.getInstance().getTheme().getMainColor();
        params.positiveButtonBackground = context.getResources().getDrawable(R.drawable.simple_button_selector);
        params.negativeButtonBackground = context.getResources().getDrawable(R.drawable.simple_button_selector);
        return params;
    }

    public static PendingIntent createWelcomePendingIntent(Context context) {
        // The request code comes from the shared counter. With FLAG_UPDATE_CURRENT, a
        // PendingIntent that already matches this code and intent keeps its identity but takes the
        // new hideEnterAd extra.
        int requestCode = PendingRequestCode.nextCode();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.putExtra("hideEnterAd", true);
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setClass(context, ActivityWelcome.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The helper may add further platform-required flags.
        return PendingIntent.getActivity(context, requestCode, intent, PendingRequestCode.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static boolean isChromeOsDevice(Context context) {
        // A null context counts as not ChromeOS instead of throwing.
        return context != null ? context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management") : false;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        // True only when this package is among the enabled notification listeners that the
        // platform reports.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static boolean isLargeScreen(Context context) {
        // Masks the screen size bits of screenLayout, so large and xlarge both count.
        return (Configuration.SCREENLAYOUT_SIZE_MASK & context.getResources().getConfiguration().screenLayout) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static List<com.zenlelor.library.entity.WidgetEntity> getWidgetList() {
        // Builds a new list on each call, in a fixed order: 1x1, 4x1, effect 4x1, then the
        // equalizer widget.
        List<com.zenlelor.library.entity.WidgetEntity> arrayList = new ArrayList<>();
        arrayList.add(new com.zenlelor.library.entity.WidgetEntity(Widget1x1.class, R.string.Widget1x1, R.drawable.widget1x1));
        arrayList.add(new com.zenlelor.library.entity.WidgetEntity(Widget4x1.class, R.string.Widget4x1, R.drawable.widget4x1));
        arrayList.add(new com.zenlelor.library.entity.WidgetEntity(WidgetEffect4x1.class, R.string.Widget4x1, R.drawable.widget_effect_4x1));
        arrayList.add(new com.zenlelor.library.entity.WidgetEntity(WidgetEqualizer.class, R.string.effect_setting, R.drawable.widget_equalizer));
        return arrayList;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public static void openNotificationListenerSettings(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            // If nothing handles the settings action, no activity starts and no result comes back
            // to onActivityResult. Any exception from resolving or launching is only printed.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void tintSwitch(SwitchCompat switchCompat, int checkedColor, int uncheckedColor) {
        // The track colors reuse the thumb colors at alpha 77 of 255, about 30 percent. Each
        // ColorStateList lists the checked state first and an empty state set second; the empty
        // set matches any state, so it acts as the unchecked fallback.
        int checkedTrackColor = ColorUtils.setAlphaComponent(checkedColor, 77);
        int uncheckedTrackColor = ColorUtils.setAlphaComponent(uncheckedColor, 77);
        DrawableCompat.setTintList(switchCompat.getThumbDrawable(), new ColorStateList(new int[][] { new int[] { android.R.attr.state_checked }, new int[0] }, new int[] { checkedColor, uncheckedColor }));
        DrawableCompat.setTintList(switchCompat.getTrackDrawable(), new ColorStateList(new int[][] { new int[] { android.R.attr.state_checked }, new int[0] }, new int[] { checkedTrackColor, uncheckedTrackColor }));
    }

    public static void adjustTabPadding(final TabLayout tabLayout, final int marginDp) {
        // Posting defers the work to the view's message queue, after pending layout, so the tab
        // views exist when the strip is walked.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Get reflection access to the tab strip
                    Field slidingTabIndicatorField = tabLayout.getClass().getDeclaredField("slidingTabIndicator");
                    // getDeclaredField searches only the runtime class, so a TabLayout subclass,
                    // or a TabLayout without this field, throws here and the catch runs the
                    // fallback.
                    slidingTabIndicatorField.setAccessible(true);
                    LinearLayout tabStrip = (LinearLayout) slidingTabIndicatorField.get(tabLayout);
                    
                    for (int i = 0; i < tabStrip.getChildCount(); i++) {
                        View tabView = tabStrip.getChildAt(i);
                        
                        // Remove padding from tab view
                        tabView.setPadding(0, 0, 0, 0);
                        
                        // Set fixed width and margin
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Each tab gets a fixed width of 68 dp converted to pixels, while marginDp
                        // goes into both side margins exactly as given.
                        layoutParams.width = LayoutUtils.dpToPx(tabLayout.getContext(), 68.0F);
                        layoutParams.leftMargin = marginDp;
                        layoutParams.rightMargin = marginDp;
                        tabView.setLayoutParams(layoutParams);
                        tabView.invalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Fallback: use the first child as the tab strip
                    adjustTabPaddingFallback(tabLayout, marginDp);
                }
            }
        });
    }
    
    public static void adjustTabPaddingFallback(final TabLayout tabLayout, final int marginDp) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Posts again, so this runs one queue turn later. It treats the first child as
                    // the tab strip; if that child has another type, the cast throws a
                    // ClassCastException, which is only printed.
                    LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    for (int i = 0; i < tabStrip.getChildCount(); i++) {
                        View tabView = tabStrip.getChildAt(i);
                        
                        // Remove padding
                        tabView.setPadding(0, 0, 0, 0);
                        
                        // Set fixed width and margin
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        layoutParams.width = LayoutUtils.dpToPx(tabLayout.getContext(), 68.0F);
                        layoutParams.leftMargin = marginDp;
                        layoutParams.rightMargin = marginDp;
                        tabView.setLayoutParams(layoutParams);
                        tabView.invalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The selected effect's title is bold; the others (normal = true) use the regular style.
     */
    public static void updateTextStyle(TextView textView, boolean normal) {
        // Builds the new face from the current typeface's family, so only the weight changes
        // between normal and bold.
        textView.setTypeface(Typeface.create(textView.getTypeface(), normal ? Typeface.NORMAL : Typeface.BOLD));
    }
}
