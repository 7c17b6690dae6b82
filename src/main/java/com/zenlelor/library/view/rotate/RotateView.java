/*
 * Custom knob view that hands measuring, layout, drawing and touch handling to a RotateRenderer
 * chosen by the name of the current theme. The constructor reads XML attributes, then replaces the
 * indicator drawable and colors with values from the active theme and builds the renderer.
 * setStyleType does the same for a new theme while the app runs. The view also holds an optional
 * toast and a progress listener for other code, and exposes the rotate type read from XML.
 */
package com.zenlelor.library.view.rotate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.equalizer.CustomToast;
import app.theme.Theme;
import app.theme.ThemeManager;

import music.audio.bass.booster.equalizer.R;

public class RotateView extends View {

    private OnRotateChangedListener rotateListener;
    /**
     * Replaced on every theme change; every method calls it without a null check, which works
     * because the constructor always creates one.
     */
    private RotateRenderer drawer;
    private CustomToast customToast;
    /**
     * Pixel sizes passed to each new renderer; they keep their XML values across theme changes.
     */
    protected int ringWidth;
    protected int innerSpacing;
    protected Drawable drawable;
    protected int color;
    protected int accentColor;
    protected int gradientColor;
    protected int[] colors;
    private int rotateType;

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getResources().obtainAttributes(attrs, R.styleable.RotateView);
        if (a != null) {
            // Defaults apply when an attribute is absent: a ring width of 10 px and spacing of 6
            // px.
            ringWidth = a.getDimensionPixelSize(R.styleable.RotateView_rotate_ring_width, 10);
            innerSpacing = a.getDimensionPixelSize(R.styleable.RotateView_rotate_spacing, 6);
            drawable = a.getDrawable(R.styleable.RotateView_rotate_indicator);
            a.getDrawable(R.styleable.RotateView_rotate_background);
            color = a.getColor(R.styleable.RotateView_rotate_track_color, 0xff292631);
            accentColor = a.getColor(R.styleable.RotateView_rotate_track_color_accent, 0xff292631);
            gradientColor = a.getColor(R.styleable.RotateView_rotate_sweep_color, 0xff292631);
            // Read only from XML; a theme change does not alter it.
            rotateType = a.getInt(R.styleable.RotateView_rotate_type, 0);
            a.recycle();
        }

        // theme values override the xml attributes
        Theme theme = ThemeManager.getInstance().getTheme();
        drawable = theme.getRotateIndicator(context);
        color = theme.getDarkColor();
        accentColor = ThemeManager.getInstance().getDefaultTextColor();
        gradientColor = theme.getMainColor();
        colors = theme.getDialogColors();

        createDrawer(context, theme.getName());

        // BlurMaskFilter, which both arc renderers use, needs software rendering to show its
        // effect.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private void createDrawer(Context context, String themeName) {
        // theme_07, theme_10 and theme_11 get ArcKnobRenderer, theme_04 gets ShadowRotateDrawer,
        // and any other name, including null, gets ArcRotateDrawer.
        if ("theme_07".equals(themeName) || "theme_10".equals(themeName) || "theme_11".equals(themeName)) {
            drawer = new ArcKnobRenderer(context, ringWidth, innerSpacing, drawable, color,
                    accentColor, gradientColor, colors);
        } else if ("theme_04".equals(themeName)) {
            drawer = new ShadowRotateDrawer(context, ringWidth, innerSpacing, drawable, color,
                    accentColor, gradientColor, colors);
        } else {
            drawer = new ArcRotateDrawer(context, ringWidth, innerSpacing, drawable, color,
                    accentColor, gradientColor, colors);
        }
        // In the constructor the view size is still 0, so the real layout comes later from
        // onSizeChanged; when called from setStyleType, the new renderer is laid out at the
        // current size right away.
        drawer.layout(getWidth(), getHeight(), getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    public CustomToast getCustomToast() {
        return customToast;
    }

    public OnRotateChangedListener getOnRotateChangedListener() {
        return rotateListener;
    }

    public int getRotateType() {
        return rotateType;
    }

    @Override
    public boolean isPressed() {
        // The pressed state follows the renderer's touch tracking, not the View's own pressed
        // flag.
        return drawer.isTouching();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Renderer exceptions are printed and swallowed, so a failed draw leaves the knob blank
        // rather than crashing.
        try {
            drawer.drawContent(canvas, isEnabled());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int[] measure = drawer.measure(widthMeasureSpec, heightMeasureSpec, getMeasuredWidth(),
                    getMeasuredHeight(), getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            // The renderer may have turned AT_MOST specs into EXACTLY sizes taken from its thumb;
            // the adjusted specs then go through normal View measuring.
            super.onMeasure(measure[0], measure[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        try {
            drawer.layout(w, h, getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // The renderer decides whether the event is consumed; if it throws, the event is
            // reported as not handled.
            return drawer.onTouchEvent(event, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setCustomToast(CustomToast customToast) {
        this.customToast = customToast;
        // Tints the toast with the theme's main color, so the argument must not be null.
        customToast.setTextColor(ThemeManager.getInstance().getTheme().getMainColor());
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        // Asks the renderer to refresh the thumb for the new enabled state.
        drawer.updateThumbState(false, this);
    }

    public void setOnRotateChangedListener(OnRotateChangedListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    public void setProgress(int progress) {
        // Range checks, redraw and any listener notification are left to the renderer.
        this.drawer.setProgress(progress, this);
    }

    public void setStyleType(Theme theme) {
        // Here the toast may be null, unlike in setCustomToast.
        if (customToast != null) {
            customToast.setTextColor(theme.getMainColor());
        }

        drawable = theme.getRotateIndicator(getContext());
        color = theme.getDarkColor();
        accentColor = ThemeManager.getInstance().getDefaultTextColor();
        gradientColor = theme.getMainColor();
        colors = theme.getDialogColors();
        
        // A fresh renderer replaces the old one; this method does not pass the old renderer's
        // progress or touch state to the new one.
        createDrawer(getContext(), theme.getName());
        
        drawer.updateThumbState(false, this);
    }
}
