/*
 * Builds a small message dialog in code from a DialogParams and keeps a static list of the dialogs
 * opened through show(). show() adds a dialog to the list and shows it. onCreate then lays out the
 * title, message and buttons, filling any unset field from a freshly built create() set. It also
 * installs the dismiss listener that takes the dialog off the list again. dismissAll and
 * onDialogDestroyed walk copies of that list to close the dialogs all at once or per activity.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A message dialog with a title, a message and up to two buttons, styled from DialogParams.
 * A button with a listener leaves closing to the listener (which calls dismissAll when it is done,
 * or keeps the dialog open, for example when a settings screen could not be opened); a button
 * without a listener just closes the dialog.
 */
public class CommonDialog extends Dialog {

    /**
     * What the dialog shows. Fields left null or 0 fall back to the defaults from create().
     */
    public static class DialogParams {
        /**
         * A null or empty title or message is left out of the layout, and a null or empty button
         * text leaves that button out.
         */
        public CharSequence title;
        public CharSequence message;
        public CharSequence positiveText;
        public CharSequence negativeText;
        /**
         * Each listener receives this dialog and DialogInterface.BUTTON_POSITIVE or
         * BUTTON_NEGATIVE as which.
         */
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        /**
         * Called after the dialog has taken itself off the list of showing dialogs.
         */
        public DialogInterface.OnDismissListener onDismissListener;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        public boolean titleBold = true;
        /**
         * A null background falls back to the rounded white default; a null button background
         * keeps the TextView's own background.
         */
        public Drawable backgroundDrawable;
        public Drawable positiveButtonBackground;
        public Drawable negativeButtonBackground;
        /**
         * ARGB colors; 0 counts as unset and is replaced by the default, so a color of exactly 0
         * cannot be chosen.
         */
        public int titleColor;
        public int messageColor;
        public int positiveButtonTextColor;
        public int negativeButtonTextColor;
        /** Text sizes in pixels. */
        public int titleTextSize;
        public int messageTextSize;
        public int buttonTextSize;
        /**
         * A null typeface falls back to Typeface.DEFAULT; it is used for the title, message and
         * buttons, with the title's style set by titleBold.
         */
        public Typeface typeface;

        /**
         * Params with a white rounded background, dark text and sizes of 18/15/15 sp.
         */
        public static DialogParams create(Context context) {
            DialogParams params = new DialogParams();
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(dp(context, 8));
            params.backgroundDrawable = background;
            params.titleColor = 0xDE000000;
            params.messageColor = 0x8A000000;
            params.positiveButtonTextColor = 0xFF1570F8;
            params.negativeButtonTextColor = 0xFF1570F8;
            // Sizes are converted to pixels here with the context's display metrics; at a scaled
            // density of 3, 18 sp becomes 54 px.
            params.titleTextSize = sp(context, 18);
            params.messageTextSize = sp(context, 15);
            params.buttonTextSize = sp(context, 15);
            params.typeface = Typeface.DEFAULT;
            return params;
        }
    }

    /** Dialogs shown and not yet dismissed, for dismissAll. Main thread only. */
    private static final List<CommonDialog> SHOWING = new ArrayList<>();

    /**
     * Kept so onDialogDestroyed can match dialogs to their activity by identity.
     */
    private final Activity activity;
    private final DialogParams params;

    protected CommonDialog(Activity activity, DialogParams params) {
        super(activity);
        this.activity = activity;
        this.params = params;
    }

    /**
     * Shows a dialog built from params over the activity. Nothing is shown over a finishing
     * activity.
     */
    public static void show(Activity activity, DialogParams params) {
        // Nothing is added to the list on an early return.
        if (activity == null || params == null || activity.isFinishing()) {
            return;
        }
        CommonDialog dialog = new CommonDialog(activity, params);
        // Tracked before show(); the dismiss listener set in onCreate removes it again.
        SHOWING.add(dialog);
        dialog.show();
    }

    /**
     * Dismisses every dialog shown through show().
     */
    public static void dismissAll() {
        // Iterates a copy and clears the list first, because each dismiss runs the dismiss
        // listener, which removes from the same list.
        List<CommonDialog> dialogs = new ArrayList<>(SHOWING);
        SHOWING.clear();
        for (CommonDialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Drops the dialogs that belong to the activity and are no longer on screen, and closes any
     * still showing once the activity is finishing.
     */
    public static void onDialogDestroyed(Activity activity) {
        List<CommonDialog> dialogs = new ArrayList<>(SHOWING);
        for (CommonDialog dialog : dialogs) {
            // Example: for the given activity, a showing dialog is kept while the activity is not
            // finishing and a closed one is dropped; once the activity is finishing, a showing one
            // is dropped and dismissed. Dialogs of other activities are left alone.
            if (dialog.activity == activity && (!dialog.isShowing() || activity.isFinishing())) {
                SHOWING.remove(dialog);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before the content is set, since window features cannot be requested once
        // content exists; it removes the default title area.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Defaults are rebuilt for each dialog and only read, never written back into params.
        DialogParams defaults = DialogParams.create(getContext());

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(getContext(), 20);
        // 20dp on the top and sides but only 8dp at the bottom, where the button row adds its own
        // 12dp top gap and the buttons their 12dp padding.
        root.setPadding(padding, padding, padding, dp(getContext(), 8));
        root.setBackground(params.backgroundDrawable != null ? params.backgroundDrawable : defaults.backgroundDrawable);

        Typeface typeface = params.typeface != null ? params.typeface : Typeface.DEFAULT;
        if (!TextUtils.isEmpty(params.title)) {
            TextView title = new TextView(getContext());
            title.setText(params.title);
            title.setTextColor(pick(params.titleColor, defaults.titleColor));
            // Sizes in params are already pixels, so they are set with COMPLEX_UNIT_PX rather than
            // converted again.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, pick(params.titleTextSize, defaults.titleTextSize));
            title.setTypeface(typeface, params.titleBold ? Typeface.BOLD : Typeface.NORMAL);
            title.setPadding(0, 0, 0, dp(getContext(), 12));
            root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (!TextUtils.isEmpty(params.message)) {
            TextView message = new TextView(getContext());
            message.setText(params.message);
            message.setTextColor(pick(params.messageColor, defaults.messageColor));
            message.setTextSize(TypedValue.COMPLEX_UNIT_PX, pick(params.messageTextSize, defaults.messageTextSize));
            message.setTypeface(typeface);
            root.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Negative is added before positive and the row is end-aligned, so the positive button
        // sits at the end (the right in left-to-right layouts).
        buttons.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        buttons.setPadding(0, dp(getContext(), 12), 0, 0);
        if (!TextUtils.isEmpty(params.negativeText)) {
            buttons.addView(createButton(params.negativeText, pick(params.negativeButtonTextColor, defaults.negativeButtonTextColor),
                    params.negativeButtonBackground, typeface, defaults, params.negativeListener, DialogInterface.BUTTON_NEGATIVE));
        }
        if (!TextUtils.isEmpty(params.positiveText)) {
            buttons.addView(createButton(params.positiveText, pick(params.positiveButtonTextColor, defaults.positiveButtonTextColor),
                    params.positiveButtonBackground, typeface, defaults, params.positiveListener, DialogInterface.BUTTON_POSITIVE));
        }
        // With no button text set, the row is left out, and the dialog then closes only by
        // cancelling, if params allow it, or through dismissAll.
        if (buttons.getChildCount() > 0) {
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);

        setCancelable(params.cancelable);
        setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Keeps SHOWING in step with dialogs closed any way: a button, back press, outside
                // touch or dismiss().
                SHOWING.remove(CommonDialog.this);
                if (params.onDismissListener != null) {
                    params.onDismissListener.onDismiss(dialog);
                }
            }
        });

        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the root's rounded drawable show its corners
            // instead of the window's own background around them.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            // Width is 85% of the screen, capped at 360dp: a 1080px screen at density 3 gives
            // min(918, 1080) = 918px, and a 2560px screen at density 2 gives min(2176, 720) =
            // 720px.
            int width = Math.min((int) (screenWidth * 0.85f), dp(getContext(), 360));
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView createButton(CharSequence text, int textColor, Drawable background, Typeface typeface, DialogParams defaults,
                                  final DialogInterface.OnClickListener listener, final int which) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(textColor);
        // The text size comes from this dialog's params, not the arguments, falling back to the
        // default.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, pick(params.buttonTextSize, defaults.buttonTextSize));
        button.setTypeface(typeface);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(dp(getContext(), 64));
        int padding = dp(getContext(), 12);
        button.setPadding(padding, padding, padding, padding);
        if (background != null) {
            button.setBackground(background);
        }
        button.setClickable(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // which is the DialogInterface constant passed in by onCreate, so one listener can
                // serve both buttons.
                if (listener != null) {
                    listener.onClick(CommonDialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
        return button;
    }

    /**
     * 0 means unset: pick(0, 0xFF1570F8) yields the fallback, and any other value is kept.
     */
    private static int pick(int value, int fallback) {
        return value != 0 ? value : fallback;
    }

    /**
     * Rounds to the nearest pixel: 8dp at density 2.75 is 22.0, giving 22, and 20dp at density 1.5
     * gives 30.
     */
    private static int dp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Same rounding, but with the scaled density, so the result follows the user's font size
     * setting.
     */
    private static int sp(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }
}
