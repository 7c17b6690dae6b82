/*
 * Turns the edge-lighting shape into SharedPreferences entries and back. create builds a blank
 * shape of a type and fills in the saved frame, getShape adds the values saved for that type, and
 * getDefaultShape feeds the saved current type into getShape. saveShape and removeShape each write
 * or delete the same keys through one editor. Each type's values live under their own keys side by
 * side, so saving one shape leaves the other types' saved values in place. Every method reaches
 * the file through the Application held by ApplicationHelper, so that helper must be initialised
 * first.
 */
package app.edge.shape;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.ApplicationHelper;

/**
 * Creates, saves and loads the edge-lighting shape. The frame (stroke width and corner radii) is
 * one set of values shared by every shape type, so switching the shape keeps the header's sliders
 * true; each type keeps its own values besides. Everything is stored in the
 * "equalizer_preference" file under the keys below.
 */
public class LightingItemFactory {
    private static final String PREFERENCE_NAME = "equalizer_preference";

    /**
     * Holds the type code (0 to 3) of the shape last saved. getDefaultShape reads it as a selector
     * index, which works because getSelectIndex returns the type.
     */
    private static final String KEY_TYPE = "preference_edge_shape_type";
    /**
     * create reads these three keys for every type, so a frame saved with one shape appears in the
     * next shape of any type.
     */
    private static final String KEY_STROKE_WIDTH = "preference_edge_stroke_width";
    private static final String KEY_TOP_RADIUS = "preference_edge_top_radius";
    private static final String KEY_BOTTOM_RADIUS = "preference_edge_bottom_radius";

    private static final String KEY_ARC_TAIL_WIDTH = "preference_edge_arc_tail_width";
    private static final String KEY_ARC_TAIL_HEIGHT = "preference_edge_arc_tail_height";
    private static final String KEY_ARC_CONTROL_OFFSET_X = "preference_edge_arc_control_offset_x";
    private static final String KEY_ARC_CONTROL_OFFSET_Y = "preference_edge_arc_control_offset_y";

    private static final String KEY_CIRCLE_BODY_WIDTH = "preference_edge_circle_body_width";
    private static final String KEY_CIRCLE_STEM_WIDTH = "preference_edge_circle_stem_width";
    private static final String KEY_CIRCLE_BODY_HEIGHT = "preference_edge_circle_body_height";
    private static final String KEY_CIRCLE_CONTROL_OFFSET_X = "preference_edge_circle_control_offset_x";
    private static final String KEY_CIRCLE_CONTROL_OFFSET_Y = "preference_edge_circle_control_offset_y";

    /**
     * This is the only int among the per-type keys. SharedPreferences throws ClassCastException
     * when a key is read as a different kind than it was stored as, so its putInt and getInt must
     * stay paired.
     */
    private static final String KEY_HOLE_SHAPE = "preference_edge_hole_shape";
    private static final String KEY_HOLE_CIRCLE_RADIUS = "preference_edge_hole_circle_radius";
    private static final String KEY_HOLE_CIRCLE_CENTER_X = "preference_edge_hole_circle_center_x";
    private static final String KEY_HOLE_CIRCLE_CENTER_Y = "preference_edge_hole_circle_center_y";
    private static final String KEY_HOLE_TRACK_WIDTH = "preference_edge_hole_track_width";
    private static final String KEY_HOLE_TRACK_HEIGHT = "preference_edge_hole_track_height";
    private static final String KEY_HOLE_TRACK_CENTER_X = "preference_edge_hole_track_center_x";
    private static final String KEY_HOLE_TRACK_CENTER_Y = "preference_edge_hole_track_center_y";

    private LightingItemFactory() {
    }

    /**
     * getApplication returns null until ApplicationHelper.init has run, and the call on it would
     * then throw NullPointerException.
     */
    private static SharedPreferences getPreferences() {
        return ApplicationHelper.getInstance().getApplication().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A new shape of the type (0 to 3; any other gives the empty shape) with its own values at
     * their defaults and the saved frame.
     */
    public static EdgeShape create(int type) {
        EdgeShape shape;
        // Type 0 and every unknown code, such as -1 or 7, fall into the default branch and give
        // the plain frame.
        switch (type) {
            case 1:
                shape = new ArcShapeConfig();
                break;
            case 2:
                shape = new HoleLightingItem();
                break;
            case 3:
                shape = new CircleShapeConfig();
                break;
            default:
                shape = new EmptyLightingItem();
                break;
        }
        // Each getFloat falls back to the value the new object already holds, so with nothing
        // saved the EdgeShape defaults of 0.3, 0.5 and 0.5 stay.
        SharedPreferences sp = getPreferences();
        shape.setStrokeWidth(sp.getFloat(KEY_STROKE_WIDTH, shape.getStrokeWidth()));
        shape.setTopRadius(sp.getFloat(KEY_TOP_RADIUS, shape.getTopRadius()));
        shape.setBottomRadius(sp.getFloat(KEY_BOTTOM_RADIUS, shape.getBottomRadius()));
        return shape;
    }

    /**
     * The shape for an index of the header's selector (the selector lists the types in order),
     * with the values saved for it, or the defaults.
     */
    public static EdgeShape getShape(int selectIndex) {
        // create has already filled in the frame, so this method adds only the type-specific
        // values, each with the same fallback to the object's default.
        EdgeShape shape = create(selectIndex);
        SharedPreferences sp = getPreferences();
        // EmptyLightingItem matches none of the branches and is returned with just the frame.
        if (shape instanceof ArcShapeConfig) {
            ArcShapeConfig arc = (ArcShapeConfig) shape;
            arc.setTailWidth(sp.getFloat(KEY_ARC_TAIL_WIDTH, arc.getTailWidth()));
            arc.setTailHeight(sp.getFloat(KEY_ARC_TAIL_HEIGHT, arc.getTailHeight()));
            arc.setControlOffsetX(sp.getFloat(KEY_ARC_CONTROL_OFFSET_X, arc.getControlOffsetX()));
            arc.setControlOffsetY(sp.getFloat(KEY_ARC_CONTROL_OFFSET_Y, arc.getControlOffsetY()));
        } else if (shape instanceof CircleShapeConfig) {
            CircleShapeConfig circle = (CircleShapeConfig) shape;
            circle.setBodyWidth(sp.getFloat(KEY_CIRCLE_BODY_WIDTH, circle.getBodyWidth()));
            circle.setStemWidth(sp.getFloat(KEY_CIRCLE_STEM_WIDTH, circle.getStemWidth()));
            circle.setBodyHeight(sp.getFloat(KEY_CIRCLE_BODY_HEIGHT, circle.getBodyHeight()));
            circle.setControlOffsetX(sp.getFloat(KEY_CIRCLE_CONTROL_OFFSET_X, circle.getControlOffsetX()));
            circle.setControlOffsetY(sp.getFloat(KEY_CIRCLE_CONTROL_OFFSET_Y, circle.getControlOffsetY()));
        } else if (shape instanceof HoleLightingItem) {
            HoleLightingItem hole = (HoleLightingItem) shape;
            hole.setHoleShape(sp.getInt(KEY_HOLE_SHAPE, hole.getHoleShape()));
            hole.setCircleRadius(sp.getFloat(KEY_HOLE_CIRCLE_RADIUS, hole.getCircleRadius()));
            hole.setCircleCenterX(sp.getFloat(KEY_HOLE_CIRCLE_CENTER_X, hole.getCircleCenterX()));
            hole.setCircleCenterY(sp.getFloat(KEY_HOLE_CIRCLE_CENTER_Y, hole.getCircleCenterY()));
            hole.setTrackWidth(sp.getFloat(KEY_HOLE_TRACK_WIDTH, hole.getTrackWidth()));
            hole.setTrackHeight(sp.getFloat(KEY_HOLE_TRACK_HEIGHT, hole.getTrackHeight()));
            hole.setTrackCenterX(sp.getFloat(KEY_HOLE_TRACK_CENTER_X, hole.getTrackCenterX()));
            hole.setTrackCenterY(sp.getFloat(KEY_HOLE_TRACK_CENTER_Y, hole.getTrackCenterY()));
        }
        return shape;
    }

    /**
     * The saved current shape; the empty shape when none was saved.
     */
    public static EdgeShape getDefaultShape() {
        // With no saved type the key defaults to 0, giving the empty shape. After saveShape of a
        // hole shape it reads 2 and rebuilds that shape with its saved values.
        return getShape(getPreferences().getInt(KEY_TYPE, 0));
    }

    /**
     * Saves the shape with all its values and makes it the current one.
     */
    public static void saveShape(EdgeShape shape) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Writing the type makes this shape the one getDefaultShape returns. For example, saving
        // an arc shape writes type 1, the frame and the four arc keys, while circle and hole keys
        // from earlier saves stay untouched, so getShape(3) still finds them.
        editor.putInt(KEY_TYPE, shape.getType());
        editor.putFloat(KEY_STROKE_WIDTH, shape.getStrokeWidth());
        editor.putFloat(KEY_TOP_RADIUS, shape.getTopRadius());
        editor.putFloat(KEY_BOTTOM_RADIUS, shape.getBottomRadius());
        if (shape instanceof ArcShapeConfig) {
            ArcShapeConfig arc = (ArcShapeConfig) shape;
            editor.putFloat(KEY_ARC_TAIL_WIDTH, arc.getTailWidth());
            editor.putFloat(KEY_ARC_TAIL_HEIGHT, arc.getTailHeight());
            editor.putFloat(KEY_ARC_CONTROL_OFFSET_X, arc.getControlOffsetX());
            editor.putFloat(KEY_ARC_CONTROL_OFFSET_Y, arc.getControlOffsetY());
        } else if (shape instanceof CircleShapeConfig) {
            CircleShapeConfig circle = (CircleShapeConfig) shape;
            editor.putFloat(KEY_CIRCLE_BODY_WIDTH, circle.getBodyWidth());
            editor.putFloat(KEY_CIRCLE_STEM_WIDTH, circle.getStemWidth());
            editor.putFloat(KEY_CIRCLE_BODY_HEIGHT, circle.getBodyHeight());
            editor.putFloat(KEY_CIRCLE_CONTROL_OFFSET_X, circle.getControlOffsetX());
            editor.putFloat(KEY_CIRCLE_CONTROL_OFFSET_Y, circle.getControlOffsetY());
        } else if (shape instanceof HoleLightingItem) {
            HoleLightingItem hole = (HoleLightingItem) shape;
            editor.putInt(KEY_HOLE_SHAPE, hole.getHoleShape());
            editor.putFloat(KEY_HOLE_CIRCLE_RADIUS, hole.getCircleRadius());
            editor.putFloat(KEY_HOLE_CIRCLE_CENTER_X, hole.getCircleCenterX());
            editor.putFloat(KEY_HOLE_CIRCLE_CENTER_Y, hole.getCircleCenterY());
            editor.putFloat(KEY_HOLE_TRACK_WIDTH, hole.getTrackWidth());
            editor.putFloat(KEY_HOLE_TRACK_HEIGHT, hole.getTrackHeight());
            editor.putFloat(KEY_HOLE_TRACK_CENTER_X, hole.getTrackCenterX());
            editor.putFloat(KEY_HOLE_TRACK_CENTER_Y, hole.getTrackCenterY());
        }
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a getShape called right after already sees these values.
        editor.apply();
    }

    /**
     * Forgets the current choice, the frame and the values saved for the shape's type, so they
     * load as defaults again.
     */
    public static void removeShape(EdgeShape shape) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Removing the type key makes getDefaultShape fall back to type 0. Removing the frame
        // resets it for every type, since all types read the same three keys.
        editor.remove(KEY_TYPE);
        editor.remove(KEY_STROKE_WIDTH);
        editor.remove(KEY_TOP_RADIUS);
        editor.remove(KEY_BOTTOM_RADIUS);
        // Only the passed shape's own keys are removed. Removing a circle shape leaves saved arc
        // and hole values in place, and they return the next time getShape loads those types.
        if (shape instanceof ArcShapeConfig) {
            editor.remove(KEY_ARC_TAIL_WIDTH);
            editor.remove(KEY_ARC_TAIL_HEIGHT);
            editor.remove(KEY_ARC_CONTROL_OFFSET_X);
            editor.remove(KEY_ARC_CONTROL_OFFSET_Y);
        } else if (shape instanceof CircleShapeConfig) {
            editor.remove(KEY_CIRCLE_BODY_WIDTH);
            editor.remove(KEY_CIRCLE_STEM_WIDTH);
            editor.remove(KEY_CIRCLE_BODY_HEIGHT);
            editor.remove(KEY_CIRCLE_CONTROL_OFFSET_X);
            editor.remove(KEY_CIRCLE_CONTROL_OFFSET_Y);
        } else if (shape instanceof HoleLightingItem) {
            editor.remove(KEY_HOLE_SHAPE);
            editor.remove(KEY_HOLE_CIRCLE_RADIUS);
            editor.remove(KEY_HOLE_CIRCLE_CENTER_X);
            editor.remove(KEY_HOLE_CIRCLE_CENTER_Y);
            editor.remove(KEY_HOLE_TRACK_WIDTH);
            editor.remove(KEY_HOLE_TRACK_HEIGHT);
            editor.remove(KEY_HOLE_TRACK_CENTER_X);
            editor.remove(KEY_HOLE_TRACK_CENTER_Y);
        }
        // As in saveShape, the removal is visible in memory at once and reaches the file later.
        editor.apply();
    }
}
