/*
 * Base for the lighting shape editors. Each editor holds the shape item, builds its panel view
 * lazily, fills the view from the item and reports edits through a ChangeListener. create picks
 * the subclass from the shape's type code. attachTo puts the cached view into a container, so the
 * same editor can be attached again without rebuilding.
 */
package com.zenlelor.library.activity.lighting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenlelor.library.activity.ActivityEdgeLighting;

import app.edge.shape.EdgeShape;
import app.edge.shape.ArcShapeConfig;
import app.edge.shape.CircleShapeConfig;
import app.edge.shape.EmptyLightingItem;
import app.edge.shape.HoleLightingItem;

public abstract class ShapeEditor<T extends EdgeShape> {
    protected final ActivityEdgeLighting activity;
    /**
     * Not final: HoleEditor replaces the item when its hole shape changes.
     */
    protected T item;
    protected View view;
    protected ChangeListener listener;

    public ShapeEditor(ActivityEdgeLighting activity, T item) {
        this.item = item;
        this.activity = activity;
    }

    /**
     * Type 1 gives a DropEditor, 2 a HoleEditor, 3 a NotchEditor and anything else an EmptyEditor.
     * Each cast requires the shape's class to match its type; otherwise a ClassCastException is
     * thrown.
     */
    public static ShapeEditor create(ActivityEdgeLighting activity, EdgeShape shape) {
        int type = shape.getType();
        switch (type) {
            case 1:
                return new DropEditor(activity, (ArcShapeConfig) shape);
            case 2:
                return new HoleEditor(activity, (HoleLightingItem) shape);
            case 3:
                return new NotchEditor(activity, (CircleShapeConfig) shape);
            default:
                return new EmptyEditor(activity, (EmptyLightingItem) shape);
        }
    }

    public void attachTo(LinearLayout parent) {
        // The container is cleared first, even when this editor has no view, so an EmptyEditor
        // leaves it blank.
        parent.removeAllViews();

        // createView and bindItem run only while view is null, so once a subclass returns a view
        // they do not run again for this editor.
        if (view == null) {
            view = createView(LayoutInflater.from(parent.getContext()), parent);
            bindItem(item);
        }

        if (view != null) {
            // The panel fills the container's width and wraps its content height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            parent.addView(view, lp);
        }
    }

    protected abstract View createView(LayoutInflater inflater, LinearLayout parent);

    protected abstract void bindItem(T item);

    public void setChangeListener(ChangeListener listener) {
        this.listener = listener;
    }

    public interface ChangeListener {
        void onChanged(EdgeShape item);
    }
}
