/*
 * needShow reads one boolean from a private preferences file. show builds the whole consent dialog
 * in code: a dimmed, full-size layer holds a rounded white card. The card shows a title, a
 * message, an underlined policy link and Disagree and Agree buttons, and the layer is added to the
 * caller's container. The link opens PrivacyPolicyActivity with the callback's params, and Agree
 * writes the flag that makes needShow false from then on. createButton styles both buttons, dp
 * turns density-independent sizes into pixels, and getPreferences names the one file that both
 * paths share.
 */
package com.prisario.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import music.audio.bass.booster.equalizer.R;

/**
 * First-launch privacy consent. The consent is stored in SharedPreferences; until it is, needShow
 * answers true and the consent view is shown again on each launch.
 */
public class PrivacyPolicyHelper {
    /**
     * Changing either name makes an earlier consent unreadable, so needShow answers true again for
     * users who already agreed.
     */
    private static final String PREFERENCES_NAME = "privacy_policy";
    private static final String KEY_AGREED = "privacy_policy_agreed";

    private PrivacyPolicyHelper() {
    }

    public static boolean needShow(Context context) {
        // The key is absent on first launch, so the default false makes this return true.
        return !getPreferences(context).getBoolean(KEY_AGREED, false);
    }

    /**
     * Puts the consent view into the container. Agree stores the consent, removes the view and
     * calls onAgreed once; Disagree closes the activity without storing anything.
     *
     * @param flag        not used: the one caller passes false and nothing tells what it would change
     * @param accentColor colour of the link and of the two buttons
     */
    public static void show(final Activity activity, final ViewGroup container, boolean flag, int accentColor,
                            final PrivacyPolicyCallback callback) {
        // createParams is called once for each show, before any view is built. The same object
        // later reaches the link's click handler.
        final PrivacyPolicyParams params = callback.createParams();
        // Opaque dark grey in ARGB, used for the title and message text.
        int textColor = 0xFF333333;

        // Full-size layer that takes every touch, so the screen below cannot be used before a choice.
        final FrameLayout layer = new FrameLayout(activity);
        // An alpha of 0x99 is 153 of 255, so the layer is black at 60 percent opacity.
        layer.setBackgroundColor(0x99000000);
        layer.setClickable(true);

        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(activity, 20);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(activity, 12));
        card.setBackground(background);

        TextView title = new TextView(activity);
        title.setText(params.getTitle());
        title.setTextColor(textColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        card.addView(title);

        TextView message = new TextView(activity);
        message.setText(R.string.privacy_consent_message);
        message.setTextColor(textColor);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setPadding(0, dp(activity, 12), 0, dp(activity, 8));
        card.addView(message);

        TextView link = new TextView(activity);
        link.setText(R.string.privacy_consent_link);
        link.setTextColor(accentColor);
        link.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The OR keeps the paint flags already set and adds underlining.
        link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        link.setPadding(0, dp(activity, 4), 0, dp(activity, 16));
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PrivacyPolicyParams extends PolicyConfig, so it can be passed to start directly.
                PrivacyPolicyActivity.start(activity, params);
            }
        });
        card.addView(link);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView disagree = createButton(activity, R.string.privacy_consent_disagree, accentColor, false);
        TextView agree = createButton(activity, R.string.privacy_consent_agree, accentColor, true);
        // A width of 0 with weight 1 on both buttons splits the row evenly. The two 8 dp inner
        // margins leave a 16 dp gap between them.
        LinearLayout.LayoutParams disagreeParams = new LinearLayout.LayoutParams(0, dp(activity, 44), 1f);
        disagreeParams.rightMargin = dp(activity, 8);
        LinearLayout.LayoutParams agreeParams = new LinearLayout.LayoutParams(0, dp(activity, 44), 1f);
        agreeParams.leftMargin = dp(activity, 8);
        buttons.addView(disagree, disagreeParams);
        buttons.addView(agree, agreeParams);
        card.addView(buttons);

        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is stored here, so the consent view appears again on the next launch.
                activity.finish();
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            // This guards against a second tap arriving before the layer is gone, so onAgreed runs
            // at most once per show.
            private boolean agreed;

            @Override
            public void onClick(View v) {
                if (agreed) {
                    return;
                }
                agreed = true;
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so needShow already answers false right after this line.
                getPreferences(activity).edit().putBoolean(KEY_AGREED, true).apply();
                container.removeView(layer);
                // The container is hidden as well, so it stops covering the screen once the layer
                // is removed.
                container.setVisibility(View.GONE);
                callback.onAgreed();
            }
        });

        // A 24 dp margin keeps the card off the screen edges. Centre gravity places the
        // wrap-content card in the middle vertically.
        int margin = dp(activity, 24);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        cardParams.setMargins(margin, margin, margin, margin);
        layer.addView(card, cardParams);

        // The layer fills the container, so the container's own bounds decide how much of the
        // screen is blocked.
        container.addView(layer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The Agree handler sets the container back to GONE, so show has to make it visible each
        // time.
        container.setVisibility(View.VISIBLE);
    }

    /**
     * When filled is true, the button gets an accent background and white text (Agree). Otherwise
     * it is transparent, with a 1 dp accent outline and accent text (Disagree).
     */
    private static TextView createButton(Context context, int textId, int accentColor, boolean filled) {
        TextView button = new TextView(context);
        button.setText(textId);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        GradientDrawable background = new GradientDrawable();
        // A radius of 22 dp is half of the 44 dp button height, which gives fully rounded ends.
        background.setCornerRadius(dp(context, 22));
        if (filled) {
            background.setColor(accentColor);
            button.setTextColor(Color.WHITE);
        } else {
            background.setColor(Color.TRANSPARENT);
            background.setStroke(dp(context, 1), accentColor);
            button.setTextColor(accentColor);
        }
        button.setBackground(background);
        return button;
    }

    private static int dp(Context context, float value) {
        // The cast truncates: 20 dp at density 2.625 is 52.5 px and becomes 52.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private static SharedPreferences getPreferences(Context context) {
        // The same private file is read by needShow and written by the Agree handler.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
