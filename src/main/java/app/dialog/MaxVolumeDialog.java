/*
 * Shows a confirmation dialog with an image, a message and two buttons, and reports the user's
 * choice through OnChoiceListener. newInstance stores the variant in the arguments, onCreateView
 * reads it to pick the content and styles both buttons, and onClick dismisses the dialog before it
 * notifies the listener.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import app.theme.ThemeManager;

import com.zenlelor.library.activity.base.BaseDialogFragment;
import com.lb.library.LayoutUtils;
import com.lb.library.SelectorUtils;
import com.lb.library.ViewHelper;

import music.audio.bass.booster.equalizer.R;

public class MaxVolumeDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * 0 selects the max-volume image and message and 1 the help content; any other value leaves
     * the layout's own image and text. It stays 0 when the dialog has no arguments.
     */
    private int target;
    private OnChoiceListener listener;

    public static MaxVolumeDialog newInstance(int target) {
        MaxVolumeDialog fragment = new MaxVolumeDialog();
        Bundle args = new Bundle();
        args.putInt("target", target);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A solid fill with 10dp rounded corners, used for each button state.
     */
    private static Drawable createRoundedBackground(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(LayoutUtils.dpToPx(context, 10f));
        return drawable;
    }

    /**
     * Must be set before a button is tapped; with no listener set, a tap only dismisses the
     * dialog.
     */
    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any click dismisses the dialog first, then cancel maps to onChoice(true) and OK to
        // onChoice(false).
        dismiss();
        if (v.getId() == R.id.dialog_button_cancel && listener != null) {
            listener.onChoice(true);
        } else if (v.getId() == R.id.dialog_button_ok && listener != null) {
            listener.onChoice(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            target = getArguments().getInt("target");
        }
        View rootView = inflater.inflate(R.layout.dialog_max_volume, container, false);
        View cancelView = rootView.findViewById(R.id.dialog_button_cancel);
        cancelView.setOnClickListener(this);
        View okView = rootView.findViewById(R.id.dialog_button_ok);
        okView.setOnClickListener(this);
        ImageView imageView = rootView.findViewById(R.id.dialog_album);
        TextView textView = rootView.findViewById(R.id.dialog_message);
        if (target == 0) {
            imageView.setImageResource(R.drawable.dialog_max_volume);
            textView.setText(R.string.volume_max_message1);
        } else if (target == 1) {
            imageView.setImageResource(R.drawable.dialog_help_album);
            textView.setText(R.string.zenlelor_failed_tip);
        }
        // Cancel uses fixed greys and turns darker while pressed; setting the default state makes
        // the drawable start unpressed.
        StateListDrawable cancelDrawable = new StateListDrawable();
        cancelDrawable.addState(SelectorUtils.STATE_PRESSED, createRoundedBackground(activity, 0xff414347));
        cancelDrawable.addState(SelectorUtils.STATE_DEFAULT, createRoundedBackground(activity, 0xff4e5155));
        cancelDrawable.setState(SelectorUtils.STATE_DEFAULT);
        ViewHelper.setBackground(cancelView, cancelDrawable);

        int mainColor = ThemeManager.getInstance().getTheme().getMainColor();

        StateListDrawable okDrawable = new StateListDrawable();
        // While pressed, OK shows the theme main colour at alpha 200 of 255, so it looks slightly
        // translucent.
        okDrawable.addState(SelectorUtils.STATE_PRESSED, createRoundedBackground(activity, ColorUtils.setAlphaComponent(mainColor, 200)));
        okDrawable.addState(SelectorUtils.STATE_DEFAULT, createRoundedBackground(activity, mainColor));
        okDrawable.setState(SelectorUtils.STATE_DEFAULT);
        ViewHelper.setBackground(okView, okDrawable);
        return rootView;
    }

    /**
     * isMute is true only for the cancel button.
     */
    public interface OnChoiceListener {
        void onChoice(boolean isMute);
    }

}
