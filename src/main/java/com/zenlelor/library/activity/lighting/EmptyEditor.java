/*
 * Editor for shapes with nothing to adjust: createView returns null, so attachTo leaves the parent
 * empty, and bindItem has nothing to copy.
 */
package com.zenlelor.library.activity.lighting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenlelor.library.activity.ActivityEdgeLighting;

import app.edge.shape.EmptyLightingItem;

public class EmptyEditor extends ShapeEditor<EmptyLightingItem> {
    public EmptyEditor(ActivityEdgeLighting activity, EmptyLightingItem item) {
        super(activity, item);
    }

    @Override
    protected View createView(LayoutInflater inflater, LinearLayout parent) {
        // Because view stays null, attachTo calls createView and bindItem again on every attach.
        return null;
    }

    @Override
    protected void bindItem(EmptyLightingItem item) {

    }
}
