/*
 * Labelled slider row that reports its position as a 0..1 fraction and shows the matching whole
 * number between a configurable min and max. Seek bar callbacks go to a single
 * OnSeekPercentChangedListener: drag start and stop become tracking changes, and user moves become
 * percent changes. Progress changes not flagged as fromUser only refresh the number. An optional
 * link check box toggles its own selected state and label and reports that to the listener too.
 */
package com.zenlelor.library.activity.model.edge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenlelor.library.view.HorizontalSeekBar2;
import com.lb.library.ViewHelper;

import music.audio.bass.booster.equalizer.R;

public class ShapeTuneItemView extends ConstraintLayout implements HorizontalSeekBar2.OnSeekChangeListener, View.OnClickListener {
    private final ImageView icon;
    private final HorizontalSeekBar2 seekBar;
    private final TextView sizeText;
    private final ImageView checkBox;
    private final TextView checkText;
    private final LinearLayout checkboxParent;
    /**
     * Range of the displayed number, read from XML. Without attributes both stay 0, so the number
     * always shows 0.
     */
    private int minValue;
    private int maxValue;
    private OnSeekPercentChangedListener listener;

    public ShapeTuneItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.layout_lighting_full_item, this);

        icon = findViewById(R.id.full_item_icon);

        TextView name = findViewById(R.id.full_item_name);

        seekBar = findViewById(R.id.full_item_seekBar);
        seekBar.setOnSeekBarChangeListener(this);

        sizeText = findViewById(R.id.full_item_size);

        checkboxParent = findViewById(R.id.full_item_checkbox_parent);
        // A tap anywhere in the checkbox area toggles the box.
        checkboxParent.setOnClickListener(this);

        checkBox = findViewById(R.id.full_item_checkbox);
        checkText = findViewById(R.id.full_item_checkbox_text);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShapeTuneItemView);
            // max defaults to 10 and min to 0.
            int iconId = array.getResourceId(R.styleable.ShapeTuneItemView_sti_icon, -1);
            String label = array.getString(R.styleable.ShapeTuneItemView_sti_text);
            int min = array.getInt(R.styleable.ShapeTuneItemView_sti_min, 0);
            int max = array.getInt(R.styleable.ShapeTuneItemView_sti_max, 10);
            boolean show = array.getBoolean(R.styleable.ShapeTuneItemView_sti_checkbox, false);
            array.recycle();

            if (iconId != -1) {
                Drawable drawable = AppCompatResources.getDrawable(context, iconId);
                icon.setImageDrawable(drawable);
            }

            name.setText(label);

            // INVISIBLE rather than GONE keeps the checkbox area's space in the layout when it is
            // hidden.
            checkboxParent.setVisibility(show ? VISIBLE : INVISIBLE);

            this.minValue = min;
            this.maxValue = max;
        }
    }

    /**
     * The selected state stands for checked. The label switches to the unlink text when checked
     * and to the link text otherwise, and the listener is told on every call, including calls
     * through setCheckBox.
     */
    private void setCheckedState(boolean checked) {
        checkBox.setSelected(checked);
        checkText.setText(checked ? R.string.edge_radius_unlink : R.string.edge_radius_link);
        if (listener != null) {
            listener.onCheckBoxChanged(checkBox, checked);
        }
    }
    /**
     * Linear map of a fraction onto min..max, then rounded: min 0, max 10 and fraction 0.37 give
     * 3.7, which rounds to 4.
     */
    public static int interpolate(int min, int max, float fraction) {
        return Math.round(min + (max - min) * fraction);
    }

    @Override
    public void onStartTracking(HorizontalSeekBar2 seekBar) {
        if (listener != null) {
            listener.onSeekTrackingChanged(this, true);
        }
    }

    @Override
    public void onStopTracking(HorizontalSeekBar2 seekBar) {
        if (listener != null) {
            listener.onSeekTrackingChanged(this, false);
        }
    }

    @Override
    public void onProgressChanged(HorizontalSeekBar2 seekBar, int progress, boolean fromUser) {
        // Fraction of the bar's max: progress 25 on a max of 100 gives 0.25, shown as 3 in the
        // default 0..10 range (2.5 rounds up).
        float percent = progress / (float) seekBar.getMax();
        int number = interpolate(minValue, maxValue, percent);
        sizeText.setText(String.valueOf(number));
        // Only user moves reach the listener, so editors that call setProgress from bindItem do
        // not write back into their items.
        if (fromUser) {
            if (listener != null) {
                listener.onSeekPercentChanged(this, percent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == checkboxParent) {
            // Toggles from the box's current selected state.
            setCheckedState(!checkBox.isSelected());
        }
    }

    public void setProgressAnimation(float percent) {
        // The fraction is converted to bar units and truncated toward zero, so 0.999 on a max of
        // 100 gives 99.
        seekBar.setProgressAnimation((int) (seekBar.getMax() * percent));
    }

    public void setProgress(float percent) {
        seekBar.setProgress((int) (seekBar.getMax() * percent));
    }

    public void setCheckBox(boolean check) {
        setCheckedState(check);
    }

    public void setIconBackground(Drawable drawable) {
        ViewHelper.setBackground(icon, drawable);
    }

    public void setOnSeekPercentChangedListener(OnSeekPercentChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks from a row: tracking start and stop, fraction changes made by the user, and link
     * check box toggles.
     */
    public interface OnSeekPercentChangedListener {
        void onSeekTrackingChanged(View view, boolean touching);
        void onSeekPercentChanged(View view, float percent);

        void onCheckBoxChanged(ImageView imageView, boolean check);
    }

}
