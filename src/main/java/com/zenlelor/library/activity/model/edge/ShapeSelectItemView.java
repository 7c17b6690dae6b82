/*
 * Compound view showing an icon above a label, both taken from the ssi_icon and ssi_text XML
 * attributes, with setters for the icon background and the label's text colours.
 */
package com.zenlelor.library.activity.model.edge;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.lb.library.ViewHelper;

import music.audio.bass.booster.equalizer.R;

public class ShapeSelectItemView extends LinearLayout {

    private final ImageView icon;
    private final TextView name;

    public ShapeSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The vertical orientation and horizontal centring apply to the children inflated next.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Inflates the item layout into this view, so the icon and name lookups below find its
        // children.
        inflate(context, R.layout.layout_lighting_screen_item, this);
        icon = findViewById(R.id.screen_item_icon);
        name = findViewById(R.id.screen_item_name);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShapeSelectItemView);
            // -1 marks a missing icon attribute, in which case the icon is left as the layout
            // defines it.
            int iconId = array.getResourceId(R.styleable.ShapeSelectItemView_ssi_icon, -1);
            String label = array.getString(R.styleable.ShapeSelectItemView_ssi_text);
            // The TypedArray is recycled as soon as the values are read, before they are used.
            array.recycle();

            if (iconId != -1) {
                Drawable drawable = AppCompatResources.getDrawable(context, iconId);
                icon.setImageDrawable(drawable);
            }

            // A missing ssi_text gives null, which is passed to setText as it is.
            name.setText(label);
        }
    }

    public void setIconBackground(Drawable drawable) {
        ViewHelper.setBackground(icon, drawable);
    }

    public void setTextColor(ColorStateList colorStateList) {
        name.setTextColor(colorStateList);
    }

}
