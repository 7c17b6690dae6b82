/*
 * Shows a text label over the activity's content view at a point the caller gives, and takes it
 * off after a delay scheduled on TaskScheduler. Call setTextAndPosition, and setTextColor if
 * needed, before show, then showShort or showLong to schedule the hide. isShowing stops show from
 * adding the view twice. Each show method first cancels any pending hide.
 */
package app.equalizer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lb.library.DrawableUtils;
import com.lb.library.LayoutUtils;
import com.lb.library.TaskScheduler;

import music.audio.bass.booster.equalizer.R;

public class CustomToast {
    private ViewGroup rootView;
    private View toastView;
    private int topOffset;
    /**
     * True only between a successful addView in show and a removeView in hideRunnable that does
     * not throw.
     */
    private boolean isShowing = false;

    private final int toastWidth;
    private final int toastHeight;
    private final int cornerRadius;
    private Activity activity;

    /**
     * The toast view is inflated once with no parent and reused for every show. Its sizes are
     * fixed in dp: at density 2, toastHeight is 106 px and toastWidth 200 px.
     */
    public CustomToast(Activity activity) {
        this.activity = activity;
        rootView = activity.findViewById(android.R.id.content);
        toastView = activity.getLayoutInflater().inflate(R.layout.layout_custom_toast, null);
        toastWidth = LayoutUtils.dpToPx(activity, 100f);
        toastHeight = LayoutUtils.dpToPx(activity, 53f);
        cornerRadius = LayoutUtils.dpToPx(activity, 8f);
    }

    /**
     * This only schedules removal 200 ms ahead and replaces any earlier scheduled hide; it does
     * not attach the view, so show must come first.
     */
    public void showShort() {
        TaskScheduler.getInstance().removeCallbacks(hideRunnable);
        TaskScheduler.getInstance().postDelayed(hideRunnable, 200L);
    }

    /**
     * This is the same as showShort but with a 3000 ms delay.
     */
    public void showLong() {
        TaskScheduler.getInstance().removeCallbacks(hideRunnable);
        TaskScheduler.getInstance().postDelayed(hideRunnable, 3000L);
    }

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                rootView.removeView(toastView);
                isShowing = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void setTextAndPosition(String message, int x, int y) {
        // The label's bottom edge lands at y: with y=500 px and toastHeight 106, the top margin
        // becomes 394. It takes effect only when show next attaches the view.
        topOffset = y - toastHeight;

        TextView toastText = toastView.findViewById(R.id.toast_text);
        // x is the label's centre: with x=300 and toastWidth 200 px, the label's left edge is set
        // to 200.
        toastText.setX(x - toastWidth / 2f); // center horizontally

        toastText.setBackground(DrawableUtils.createRoundedDrawable(cornerRadius, Integer.MIN_VALUE));
        toastText.setText(message);
    }

    public void setTextColor(int color) {
        TextView text = toastView.findViewById(R.id.toast_text);
        text.setTextColor(color);
    }

    public void show() {
        TaskScheduler.getInstance().removeCallbacks(hideRunnable);

        // If the toast is already attached, only the pending hide is cancelled; a new topOffset or
        // size is not applied.
        if (!isShowing) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            rootView.addView(toastView, params);

            // The cast depends on rootView having turned the plain params into margin-capable
            // ones; the params are reset only when the margin differs.
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) toastView.getLayoutParams();

            if (layoutParams.topMargin != topOffset) {
                layoutParams.topMargin = topOffset;
                toastView.setLayoutParams(layoutParams);
            }

            isShowing = true;
        }
    }
}
