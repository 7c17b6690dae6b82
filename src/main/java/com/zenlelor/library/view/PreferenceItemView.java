/*
 * Builds a settings row whose boolean value is kept in a SharedPreferences file named by XML
 * attributes, with an arrow, a switch or a checkbox at the end depending on the widget type. The
 * constructor reads the stored value and pushes it into the widget and the summary. Every later
 * change goes through updateState, whether it comes from a tap, setSelected or reloadValue.
 * updateState writes the value back, sets the widget and picks the summary, and it notifies the
 * listener only for taps. The row catches all touches itself, so the widgets show the state but
 * never toggle on their own.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lb.library.LayoutUtils;

import music.audio.bass.booster.equalizer.R;

public class PreferenceItemView extends ConstraintLayout implements View.OnClickListener {
    private OnPreferenceChangedListener onPreferenceChangedListener;
    private View.OnClickListener externalClickListener;
    private TextView summaryView;
    private TextView tipsView;
    private ImageView arrowView;
    private SwitchCompat switchView;
    private AppCompatCheckBox checkBox;
    /**
     * Opened once from the piv_file name; every read and write for prefKey uses this file.
     */
    private SharedPreferences preferences;
    private String checkedSummary;
    private String defaultSummary;
    private String prefKey;
    /**
     * Value used when the file has no entry for prefKey yet.
     */
    private boolean defaultChecked;
    /**
     * 0 -- arrow <br>
     * 1 -- switch <br>
     * 2 -- checkbox
     */
    private int widgetType;

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates the children straight into this layout, so the findViewById calls below resolve
        // against them.
        ViewGroup.inflate(context, R.layout.preference_list_item, this);
        int paddingSize = LayoutUtils.dpToPx(context, 14F);
        setPadding(0, paddingSize, 0, paddingSize);
        TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.PreferenceItemView);
        String title = typedArray.getString(R.styleable.PreferenceItemView_piv_title);
        String fileName = typedArray.getString(R.styleable.PreferenceItemView_piv_file);
        defaultSummary = typedArray.getString(R.styleable.PreferenceItemView_piv_summary_default);
        checkedSummary = typedArray.getString(R.styleable.PreferenceItemView_piv_summary_checked);
        prefKey = typedArray.getString(R.styleable.PreferenceItemView_piv_key);
        defaultChecked = typedArray.getBoolean(R.styleable.PreferenceItemView_piv_default, false);
        widgetType = typedArray.getInt(R.styleable.PreferenceItemView_piv_widget, 0);
        typedArray.recycle();

        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        arrowView = findViewById(R.id.checkbox_arrow);
        switchView = findViewById(R.id.checkbox_switch);
        checkBox = findViewById(R.id.checkbox);

        summaryView = findViewById(R.id.summary);
        tipsView = findViewById(R.id.tips);

        // Exactly one trailing widget stays visible; a widgetType outside 0 to 2 hides all three.
        arrowView.setVisibility(widgetType == 0 ? VISIBLE : GONE);
        switchView.setVisibility(widgetType == 1 ? VISIBLE : GONE);
        checkBox.setVisibility(widgetType == 2 ? VISIBLE : GONE);

        boolean selected = false;
        if (null != prefKey) {
            // updateState also writes the value it is given, so a missing entry is stored as
            // defaultChecked right away; the listener is not called.
            updateState(preferences.getBoolean(prefKey, defaultChecked), false);
            // For the arrow type selected stays false, so only the default summary can be shown at
            // start.
            if (1 == widgetType) {
                selected = switchView.isChecked();
            } else if (2 == widgetType) {
                selected = checkBox.isChecked();
            }
        } else {
            // Without a key nothing is read or stored, and the widget starts unchecked.
            updateState(false, false);
        }

        TextView titleTextView = findViewById(R.id.title);
        if (title != null) {
            titleTextView.setText(title);
        }

        // With neither summary set, the row hides its summary line, though setSummary can show it
        // again later.
        if (null == checkedSummary && null == defaultSummary) {
            summaryView.setVisibility(GONE);
        }
        // falls back to the default summary when no checked summary is set
        String summary;
        // Example: selected is true and only defaultSummary is set, so the first clause fails on
        // the null checked text and the second assigns and shows the default. If both summaries
        // are null, the layout's text stays.
        if (selected && (summary = checkedSummary) != null || (summary = defaultSummary) != null) {
            summaryView.setText(summary);
        }

        // Handing this to the override below routes it to the base View, so the row itself
        // receives clicks; listeners set later are kept apart.
        setOnClickListener(this);
    }

    /**
     * Persists selected with apply, so the write is asynchronous, then updates the visible widget
     * and refreshes the summary. It reports to the listener only when callback is true. The arrow
     * type is still persisted but has no widget to update.
     */
    private void updateState(boolean selected, boolean callback) {
        if (null != prefKey) {
            preferences.edit().putBoolean(prefKey, selected).apply();
        }

        if (1 == widgetType) {
            switchView.setChecked(selected);
        } else if (2 == widgetType) {
            checkBox.setChecked(selected);
        }

        String summary;
        if (selected && (summary = checkedSummary) != null || (summary = defaultSummary) != null) {
            summaryView.setText(summary);
        }

        if (callback && null != onPreferenceChangedListener) {
            onPreferenceChangedListener.onPreferenceChanged(this, selected);
        }
    }

    @Override
    public void onClick(View view) {
        // An external listener replaces the built-in toggle entirely; the stored value changes
        // only if that listener changes it.
        if (null != externalClickListener) {
            externalClickListener.onClick(view);
        } else {
            boolean selected = false;
            switch (widgetType) {
                case 1:
                    selected = switchView.isChecked();
                    break;
                case 2:
                    selected = checkBox.isChecked();
                    break;
                default:
                    // The arrow type has no value to flip, so without an external listener a tap
                    // does nothing.
                    return;
            }
            // The widget's check state is the source, so a checked switch becomes false, which is
            // then stored and reported.
            updateState(!selected, true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming every touch stops the switch or checkbox from toggling itself, which keeps the
        // widget, the file and the summary in step.
        return true;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        // Any listener other than this row is only stored and called from onClick; passing null
        // brings back the built-in toggle.
        if (listener != this) {
            this.externalClickListener = listener;
        } else {
            super.setOnClickListener(listener);
        }
    }

    public void setOnPreferenceChangedListener(OnPreferenceChangedListener listener) {
        this.onPreferenceChangedListener = listener;
    }

    /**
     * Overrides View.setSelected without calling it; stores and shows the value but does not
     * notify the listener.
     */
    public void setSelected(boolean selected) {
        updateState(selected, false);
    }

    public void setSummary(int resId) {
        setSummary(getResources().getString(resId));
    }

    /**
     * Shows the summary even if the constructor hid it; a later updateState may replace this text
     * with an XML summary.
     */
    public void setSummary(String text) {
        summaryView.setText(text);
        summaryView.setVisibility(VISIBLE);
    }

    public void setSummaryVisible(boolean visible) {
        summaryView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTips(int resId) {
        setTips(getResources().getString(resId));
    }

    /**
     * Makes the tips line visible; no other method here changes it.
     */
    public void setTips(String text) {
        tipsView.setText(text);
        tipsView.setVisibility(VISIBLE);
    }

    /**
     * Re-reads the file, for example after something else changed the value, and refreshes the
     * widget and summary without notifying the listener; it does nothing without a key.
     */
    public void reloadValue() {
        if (null != prefKey) {
            updateState(preferences.getBoolean(prefKey, defaultChecked), false);
        }
    }

    public interface OnPreferenceChangedListener {
        void onPreferenceChanged(PreferenceItemView view, boolean isChecked);
    }
}
