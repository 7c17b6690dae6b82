/*
 * Shrinks an image view to 95% while it is pressed and restores full size when the press ends or
 * is cancelled, leaving click handling unchanged.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaleClickImageView extends AppCompatImageView {
    public ScaleClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setViewScale(float scale, View view) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setViewScale(0.95f, this);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setViewScale(1f, this);
                break;
            default:
                break;
        }
        // Passing the event on keeps clicks and long clicks working; the scaling is around the
        // view's pivot, which is its center unless set.
        return super.onTouchEvent(event);
    }
}
