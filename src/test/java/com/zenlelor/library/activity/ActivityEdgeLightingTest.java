/*
 * Drives the edge-lighting editor the way a user would, with taps, seek-bar changes, a finger
 * drag, a colour-row move and dialog buttons. It then rebuilds the screen to check what reached
 * the preferences and the edge database. setUp clears static state and calls restart. restart
 * drops the database and edge-manager singletons and builds a new activity, so any value read
 * after it comes from storage and not from memory. click and seek both end in settle, which runs
 * pending background and main-thread work and lays out the whole list. That layout lets row() find
 * a view holder for every adapter position. Row 0 is the header with the shape controls, and the
 * colour rows follow it.
 */
package com.zenlelor.library.activity;

import static music.audio.bass.booster.equalizer.TestSupport.clearInstances;
import static music.audio.bass.booster.equalizer.TestSupport.findText;
import static music.audio.bass.booster.equalizer.TestSupport.get;
import static music.audio.bass.booster.equalizer.TestSupport.resetClickThrottle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.dialog.ColorPickerDialog;
import app.dialog.RenameDialog;
import app.edge.EdgeLightingWindow;
import app.edge.EdgeManager;
import app.edge.data.EdgeDbManager;
import app.edge.shape.ArcShapeConfig;
import app.edge.shape.EmptyLightingItem;
import app.edge.shape.HoleLightingItem;
import app.edge.shape.LightingItemFactory;
import app.equalizer.EqualizerPreference;
import app.equalizer.OverlayPermission;
import app.progress.drawer.BounceShapeDrawer;
import app.progress.drawer.CircleShapeDrawer;
import app.progress.drawer.RectShapeDrawer;
import app.progress.drawer.ShapeDrawer;
import app.progress.drawer.TrackShapeDrawer;
import app.progress.drawer.WaveShapeDrawer;

import com.lb.library.dialog.CommonDialog;
import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.view.HorizontalSeekBar2;
import com.zenlelor.library.view.recycler.OnItemMoveListener;

import music.audio.bass.booster.equalizer.R;
import music.audio.bass.booster.equalizer.TestSupport;

/**
 * The edge-lighting editor driven as a user does; what it saves
 * (preferences, edgelighting.db) is read back after a restart (fresh singletons, new screen).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityEdgeLightingTest {
    private Application app;
    /**
     * Replaced on every restart; activity and list are read from it again each time, so holding an
     * older reference across a restart would point at a destroyed screen.
     */
    private ActivityController<ActivityEdgeLighting> controller;
    private ActivityEdgeLighting activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetClickThrottle();
        clearInstances(EqualizerPreference.class, EdgeLightingWindow.class);
        OverlayPermission.resetOverlayCache();
        OverlayPermission.setSettingsOpened(false);
        ((List<?>) get(CommonDialog.class, null, "SHOWING")).clear();
        restart();
    }

    @Test
    public void editorSavesShapeRadiiWidthSpeedBorderAndOrder() throws Exception {
        // Row 0 is the header holding the shape selector, the sliders and the border-style list.
        View header = row(0);
        // Picks the shape at index 1; after restart its default shape is read back as an
        // ArcShapeConfig.
        click(selectItem(header, 1));
        // a slow drag, a pixel a move, keeps up with the finger
        HorizontalSeekBar2 bar = seekBar(header, R.id.drop_width);
        int start = bar.getProgress();
        drag(bar, 200);
        // Progress runs 0..1000 across the track, so a 200-pixel drag adds 200 * 1000 /
        // trackWidth; on a 500-pixel track that is 400. The delta of 1 absorbs integer rounding.
        assertEquals(start + 200_000 / bar.trackRect.width(), bar.getProgress(), 1);
        // Progress is stored as a fraction of 1000: 800 becomes a tail width of 0.8.
        seek(header, R.id.drop_width, 800);
        seek(header, R.id.shape_radii_top, 200);
        // Toggles the checkbox in the bottom-radius row between two top-radius changes; after
        // restart both radii read 0.4 and the unlink flag is set.
        click(header.findViewById(R.id.shape_radii_bottom).findViewById(R.id.full_item_checkbox_parent));
        seek(header, R.id.shape_radii_top, 400);
        seek(header, R.id.shape_width, 700);
        // 900 becomes a degrees speed of 0.9, checked below before any restart.
        seek(header, R.id.shape_speed, 900);
        // Taps the border style at adapter position 5 of the inner list; it is stored as
        // border_style 5.
        click(((RecyclerView) header.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(5).itemView);
        ((OnItemMoveListener) list.getAdapter()).onItemMove(1, 2);
        // Lets the database write for the move finish before anything is read back.
        settle();
        assertEquals(0.9f, EqualizerPreference.getInstance().getDegreesSpeed(), 1e-3);
        assertEquals(5, EqualizerPreference.getInstance().getInt("border_style", 0));

        // From here on every value comes from storage through fresh singletons.
        restart();
        ArcShapeConfig shape = (ArcShapeConfig) LightingItemFactory.getDefaultShape();
        assertEquals(0.8f, shape.getTailWidth(), 1e-3);
        assertEquals(0.4f, shape.getTopRadius(), 1e-3);
        assertEquals(0.4f, shape.getBottomRadius(), 1e-3);
        assertTrue(EqualizerPreference.getInstance().isUnlinkRadius());
        assertEquals(0.7f, shape.getStrokeWidth(), 1e-3);
        // The rebuilt slider shows 800 again, derived from the stored 0.8.
        assertEquals(800, seekBar(row(0), R.id.drop_width).getProgress());
        // The running renderer also got the reloaded config, not only the factory default.
        assertEquals(0.8f, ((ArcShapeConfig) renderer().getConfig()).getTailWidth(), 1e-3);
        assertEquals(Arrays.asList("Color 2", "Color 1", "Color 3"), labels());

        // master switch off: stored, preview hidden, the colour list no longer editable
        click(activity.findViewById(R.id.title_toggle));
        assertFalse(EqualizerPreference.getInstance().isLightingEnabled());
        assertEquals(View.GONE, activity.getEdgeLightingView().getVisibility());
        // Row 4 follows the three colours and opens the colour picker; with lighting off, no
        // picker fragment is added.
        click(row(4));
        assertNull(dialog(ColorPickerDialog.class));
    }

    @Test
    public void eachShapeReachesItsDrawer() throws Exception {
        View header = row(0);
        // Indexed by shape type: the drawer at position i is the one expected after picking shape
        // i.
        Class<?>[] drawers = {RectShapeDrawer.class, WaveShapeDrawer.class, TrackShapeDrawer.class, BounceShapeDrawer.class};
        // Walks the shapes from 3 down to 0, checking for each one both the live renderer class
        // and the stored default-shape type.
        for (int i = 3; i >= 0; i--) {
            click(selectItem(header, i));
            assertEquals(drawers[i], renderer().getClass());
            assertEquals(i, LightingItemFactory.getDefaultShape().getType());
        }
        // Shape 2 uses a track drawer and offers the hole settings in its advanced container.
        click(selectItem(header, 2));
        View capsuleWidth = header.findViewById(R.id.hole_capsule_width);
        // Advanced item 1 switches the hole to a circle: the circle drawer takes over and the
        // capsule-width row is hidden.
        click(selectItem(header.findViewById(R.id.shape_advanced_setting_container), 1));
        assertEquals(CircleShapeDrawer.class, renderer().getClass());
        assertEquals(View.GONE, capsuleWidth.getVisibility());
        // Circle radius 400 is stored as 0.4 and is checked after switching away.
        seek(header, R.id.hole_circle_radius, 400);
        // Advanced item 0 goes back to the capsule: track drawer again and capsule width visible.
        click(selectItem(header.findViewById(R.id.shape_advanced_setting_container), 0));
        assertEquals(TrackShapeDrawer.class, renderer().getClass());
        assertEquals(View.VISIBLE, capsuleWidth.getVisibility());
        // the circle's radius is kept for when the circle is picked again
        assertEquals(0.4f, ((HoleLightingItem) LightingItemFactory.getDefaultShape()).getCircleRadius(), 1e-3);
    }

    @Test
    public void resetAndDeleteAskFirst() throws Exception {
        View header = row(0);
        // Shape 3 with a changed width gives the reset something to undo.
        click(selectItem(header, 3));
        seek(header, R.id.shape_width, 900);
        // Reset only acts after the confirmation dialog's OK.
        click(activity.findViewById(R.id.title_reset));
        clickText(ShadowDialog.getLatestDialog(), R.string.ok);
        assertEquals(app.getString(R.string.reset_success), ShadowToast.getTextOfLatestToast());
        // After reset the default shape is an EmptyLightingItem with stroke width 0.3, drawn by
        // RectShapeDrawer.
        assertTrue(LightingItemFactory.getDefaultShape() instanceof EmptyLightingItem);
        assertEquals(0.3f, LightingItemFactory.getDefaultShape().getStrokeWidth(), 1e-3);
        assertEquals(RectShapeDrawer.class, renderer().getClass());

        // The second colour row has no delete button, while the third row's is used below.
        assertEquals(View.GONE, row(2).findViewById(R.id.edge_item_delete).getVisibility());
        click(row(3).findViewById(R.id.edge_item_delete));
        // Cancel leaves all three colours in the database.
        clickText(ShadowDialog.getLatestDialog(), R.string.cancel);
        assertEquals(3, labels().size());
        click(row(3).findViewById(R.id.edge_item_delete));
        // Confirmed delete; the restart checks that the removal reached storage.
        clickText(ShadowDialog.getLatestDialog(), R.string.delete);
        restart();
        assertEquals(Arrays.asList("Color 1", "Color 2"), labels());
    }

    @Test
    public void colourPickerAddsAndEditsColours() throws Exception {
        // Row 4 is the add row after the three colours; the picked colour becomes a fourth entry.
        click(row(4));
        pickColour("FF00FF00");
        // The swatch on row 1 edits Color 1 in place rather than adding one.
        click(row(1).findViewById(R.id.edge_item_color));
        pickColour("FF112233");
        click(row(2).findViewById(R.id.edge_item_color));
        pickColour("F0A"); // three digits: each doubled
        // The added colour is appended at index 3 of the manager's colour array.
        assertEquals(0xFF00FF00, EdgeManager.getInstance().getColors()[3]);

        restart();
        assertEquals(Arrays.asList("Color 1", "Color 2", "Color 3", "Color 4"), labels());
        List<Integer> colours = new ArrayList<>();
        for (EdgeEntity e : EdgeDbManager.getInstance().queryAll()) {
            colours.add(e.getColor());
        }
        // Color 3 keeps its original value; "F0A" was read as 0xFFFF00AA: each digit doubled
        // (F→FF, 0→00, A→AA) and full alpha added.
        assertEquals(Arrays.asList(0xFF112233, 0xFFFF00AA, 0xFF6A59F3, 0xFF00FF00), colours);
    }

    @Test
    public void renameChecksEmptyTakenAndLength() throws Exception {
        // Tapping the name on row 1 opens the rename dialog for Color 1.
        click(row(1).findViewById(R.id.edge_item_name));
        RenameDialog rename = dialog(RenameDialog.class);
        EditText edit = rename.getView().findViewById(R.id.dialog_edittext);
        // A whitespace-only name is rejected with the input-error toast.
        edit.setText("   ");
        click(rename.getView().findViewById(R.id.dialog_button_rename));
        assertEquals(app.getString(R.string.zenlelor_edit_input_error), ShadowToast.getTextOfLatestToast());
        // A name already used by another colour is rejected, and the dialog stays open for another
        // try.
        edit.setText("Color 2");
        click(rename.getView().findViewById(R.id.dialog_button_rename));
        assertEquals(app.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.getDialog().isShowing());
        // The 19-character input is cut: only "Sunset over" is shown on the row and stored.
        edit.setText("Sunset over the bay");
        click(rename.getView().findViewById(R.id.dialog_button_rename));
        assertEquals("Sunset over", ((TextView) row(1).findViewById(R.id.edge_item_name)).getText().toString());

        restart();
        assertEquals(Arrays.asList("Sunset over", "Color 2", "Color 3"), labels());
    }

    @Test
    public void overlayPermissionIsAskedAndRecheckedOnReturn() throws Exception {
        // Without the overlay permission, ticking the box shows a dialog instead of enabling the
        // option.
        ShadowSettings.setCanDrawOverlays(false);
        CheckBox box = row(0).findViewById(R.id.allowed_checkbox);
        click(box);
        // Cancel leaves the box unticked and the preference false.
        clickText(ShadowDialog.getLatestDialog(), R.string.cancel);
        assertFalse(box.isChecked());
        assertFalse(EqualizerPreference.getInstance().isAllowedApps());

        click(box);
        // Open-permission starts the system overlay screen for this package; the box stays
        // unticked until the return.
        clickText(ShadowDialog.getLatestDialog(), R.string.open_permission);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(box.isChecked());

        // Permission granted while away; the full stop/restart cycle runs the check made on
        // return.
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().stop().restart().start().resume();
        // The re-check lands on the main looper, so 800 ms of it is run before the box is read.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        assertTrue(box.isChecked());
        assertTrue(EqualizerPreference.getInstance().isAllowedApps());
    }

    @Test
    public void allowedAppsShowsLightingOverOtherApps() throws Exception {
        // With the permission already granted, the tick takes effect at once with no dialog.
        ShadowSettings.setCanDrawOverlays(true);
        CheckBox box = row(0).findViewById(R.id.allowed_checkbox);
        click(box);
        assertTrue(EqualizerPreference.getInstance().isAllowedApps());
        assertTrue(box.isChecked());

        // leaving the app: the edge notification is posted through EqualizerEdgeService
        controller.pause().stop();
        // Runs the main looper for 100 ms so the service start posted on stop has happened.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.prisario.equalizer.service.EqualizerEdgeService", service.getComponent().getClassName());
        assertEquals("action_edge_update_notification", service.getAction());

        // Back on screen, unticking clears the stored flag.
        controller.start().resume();
        click(box);
        assertFalse(EqualizerPreference.getInstance().isAllowedApps());
    }

    /**
     * Clears the database and edge singletons before the next screen is built, so it loads from
     * storage. controller is null only on the call from setUp. setup() takes the activity to
     * resumed, and settle lets the asynchronous list load arrive.
     */
    private void restart() throws Exception {
        clearInstances(EdgeDbManager.class, EdgeManager.class);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(ActivityEdgeLighting.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.recyclerView);
        settle();
    }

    /**
     * Focuses the hex field before setting its text, as typing would, then the select button
     * applies the colour and closes the picker.
     */
    private void pickColour(String hex) throws Exception {
        ColorPickerDialog picker = dialog(ColorPickerDialog.class);
        EditText edit = picker.getView().findViewById(R.id.cpv_hex);
        edit.requestFocus();
        edit.setText(hex);
        click(picker.getView().findViewById(R.id.dialog_button_select));
    }

    /**
     * Names in the database's queryAll order, compared by the tests against the order shown on
     * screen after a restart.
     */
    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (EdgeEntity e : EdgeDbManager.getInstance().queryAll()) {
            labels.add(e.getName());
        }
        return labels;
    }

    /**
     * Every tap is followed by settle, so the next lookup sees the database results and a fresh
     * layout.
     */
    private void click(View view) throws Exception {
        resetClickThrottle(); // taps closer than 500 ms (wall clock) are dropped; a user's are further apart
        view.performClick();
        settle();
    }

    /**
     * Finds a clickable view in the dialog's decor view whose text equals the given string
     * resource, and taps it.
     */
    private void clickText(Dialog dialog, int text) throws Exception {
        click(findText(dialog.getWindow().getDecorView(), app.getString(text), View::isClickable));
    }

    /** Background database work, then what it posts to the main thread. */
    private void settle() throws Exception {
        TestSupport.settle(3, 200);
        // An exact 1080x20000 layout is tall enough for every row, so
        // findViewHolderForAdapterPosition returns a holder for each position instead of null for
        // rows off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /**
     * Assumes settle has laid out the list; a position without a holder would throw here.
     */
    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The group's first child holds the selectable items in order; also used on the
     * advanced-settings container.
     */
    private static View selectItem(View parent, int index) {
        ViewGroup items = (ViewGroup) ((ViewGroup) parent.findViewById(R.id.shape_select_group)).getChildAt(0);
        return items.getChildAt(index);
    }

    /**
     * Each setting row wraps its own full_item_seekBar.
     */
    private static HorizontalSeekBar2 seekBar(View parent, int id) {
        return parent.findViewById(id).findViewById(R.id.full_item_seekBar);
    }

    /**
     * Presses at the thumb centre, moves one pixel per event (pixels + 1 events counting the
     * DOWN), then lifts at x + pixels; all events carry the same timestamp.
     */
    private static void drag(HorizontalSeekBar2 bar, int pixels) {
        float x = bar.thumbRect.exactCenterX(), y = bar.thumbRect.exactCenterY();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= pixels; i++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x + i, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + pixels, y, 0));
    }

    /**
     * Sets the progress directly with the second argument true, then settles so the saved value is
     * written.
     */
    private void seek(View parent, int id, int progress) throws Exception {
        seekBar(parent, id).updateProgress(progress, true);
        settle();
    }

    /**
     * First added fragment of the type, or null; the tests use null to mean the dialog is not
     * showing.
     */
    private <T extends Fragment> T dialog(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Reads the edge-lighting view's private renderer field through the reflection helper.
     */
    private ShapeDrawer renderer() throws Exception {
        return (ShapeDrawer) get(activity.getEdgeLightingView().getClass(), activity.getEdgeLightingView(), "renderer");
    }
}
