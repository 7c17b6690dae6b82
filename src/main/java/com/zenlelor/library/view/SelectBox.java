package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An on/off switch drawn by its image: the theme gives it a selected-state drawable, so the
 * picture follows isSelected(). A tap flips the state with the drawable's animation and reports
 * fromUser = true; setSelected from code jumps to the new state and reports fromUser = false.
 */
public class SelectBox extends AppCompatImageView implements View.OnClickListener {

    public interface OnSelectChangedListener {
        void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean selected);
    }

    private OnSelectChangedListener onSelectChangedListener;

    public SelectBox(Context context) {
        this(context, null);
    }

    public SelectBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view listens to its own clicks; another setOnClickListener call replaces this one,
        // and taps no longer toggle.
        setOnClickListener(this);
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.onSelectChangedListener = listener;
    }

    @Override
    public void onClick(View v) {
        setSelected(!isSelected(), true);
    }

    @Override
    public void setSelected(boolean selected) {
        // Calls from code or from the framework count as not from the user.
        setSelected(selected, false);
    }

    private void setSelected(boolean selected, boolean fromUser) {
        // ViewGroup.dispatchSetSelected also lands here, so only a real change is reported.
        if (selected == isSelected()) {
            return;
        }
        // The state changes before the listener is told, so isSelected() in the callback already
        // gives the new value.
        super.setSelected(selected);
        if (!fromUser) {
            jumpDrawablesToCurrentState();
        }
        if (onSelectChangedListener != null) {
            onSelectChangedListener.onSelectChanged(this, fromUser, selected);
        }
    }
}
