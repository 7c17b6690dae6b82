/*
 * Builds each custom view from an AttributeSet in which every listed attr carries a distinct
 * value. It then reads the result back from a private field found by reflection, from a child
 * view, or from a measurement. The context is an AppCompatActivity given AppTheme before setup, so
 * the theme is in place when its views are created. attrs turns alternating id and string pairs
 * into an AttributeSet, and field climbs the class chain, so a field declared in a superclass is
 * found too.
 */
package app.equalizer.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.zenlelor.library.activity.model.edge.ShapeSelectItemView;
import com.zenlelor.library.activity.model.edge.ShapeTuneItemView;
import com.zenlelor.library.view.AppWallCountView;
import com.zenlelor.library.view.EdgeLightColorPreView;
import com.zenlelor.library.view.EqualizerSingleGroup;
import com.zenlelor.library.view.HorizontalSeekBar;
import com.zenlelor.library.view.HorizontalSeekBar2;
import com.zenlelor.library.view.PreferenceItemView;
import com.zenlelor.library.view.RoundAngleFrameLayout;
import com.zenlelor.library.view.SeekBarEffect;
import com.zenlelor.library.view.SquareLayout;
import com.zenlelor.library.view.rotate.RotateView;
import com.zenlelor.library.view.square.SquareRelativeLayout;
import com.zenlelor.library.view.visualizer.VisualizerView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import music.audio.bass.booster.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class CustomAttrsTest {

    /**
     * Every attr of each view's R.styleable array set to its own value: each view must end up with
     * the value of the attr its index names (a swapped or misordered index reads another one).
     */
    @Test
    public void eachIndexReadsItsAttr() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        Context c = controller.setup().get();

        // The px values come back unscaled as floats, 3f and 5f, and because they differ, a
        // swapped index would show up as 5f and 3f.
        AppWallCountView count = new AppWallCountView(c, attrs(R.attr.awc_padding, "3px", R.attr.awc_textSize, "5px"));
        assertEquals(3f, field(count, "padding"));
        assertEquals(5f, field(count, "textSize"));

        // Distinct values 3, 7 and 9 mean any two swapped indices give a mismatch; all three
        // fields hold ints.
        EdgeLightColorPreView dots = new EdgeLightColorPreView(c, attrs(R.attr.elc_count, "3", R.attr.elc_radius, "7px", R.attr.elc_spacing, "9px"));
        assertEquals(3, field(dots, "maxCount"));
        assertEquals(7, field(dots, "circleRadius"));
        assertEquals(9, field(dots, "spacing"));

        // The fields hold the enum's number, not its name: "fixed" is stored as 1 and "vertical"
        // as 0.
        assertEquals(1, field(new EqualizerSingleGroup(c, attrs(R.attr.esg_mode, "fixed")), "groupMode"));
        assertEquals(0, field(new HorizontalSeekBar(c, attrs(R.attr.hsb_orientation, "vertical")), "orientation"));

        // barHeight is read as an int pixel size and heightRatio as a float.
        HorizontalSeekBar2 bar2 = new HorizontalSeekBar2(c, attrs(R.attr.hsb2_barHeight, "7px", R.attr.hsb2_heightRatio, "3.5"));
        assertEquals(7, field(bar2, "barHeight"));
        assertEquals(3.5f, field(bar2, "heightRatio"));

        // Seven attrs at once; the checks below cover the default, the file and key pair, the
        // title, both summaries and the checkbox widget.
        PreferenceItemView item = new PreferenceItemView(c, attrs(R.attr.piv_default, "true", R.attr.piv_file, "pivFile",
                R.attr.piv_key, "pivKey", R.attr.piv_summary_checked, "on", R.attr.piv_summary_default, "off",
                R.attr.piv_title, "Title", R.attr.piv_widget, "checkbox"));
        AppCompatCheckBox box = item.findViewById(R.id.checkbox);
        // piv_default true leaves the checkbox shown and checked, so the checked summary "on" is
        // the one displayed.
        assertTrue(box.getVisibility() == View.VISIBLE && box.isChecked());
        assertEquals("Title", ((TextView) item.findViewById(R.id.title)).getText().toString());
        assertEquals("on", ((TextView) item.findViewById(R.id.summary)).getText().toString());
        // The default value is written into the named preferences file under the given key, not
        // only shown in the checkbox; mode 0 is MODE_PRIVATE.
        assertTrue(c.getSharedPreferences("pivFile", 0).getBoolean("pivKey", false));
        item.performClick();
        // Clicking flips the checkbox, so the summary switches to the default text "off".
        assertEquals("off", ((TextView) item.findViewById(R.id.summary)).getText().toString());

        // topRightRadius is never given, so it must come from raf_radius: 3f, while the three
        // corner attrs override their own corners with 1, 2 and 4.
        RoundAngleFrameLayout round = new RoundAngleFrameLayout(c, attrs(R.attr.raf_bottomLeftRadius, "1px",
                R.attr.raf_bottomRightRadius, "2px", R.attr.raf_radius, "3px", R.attr.raf_topLeftRadius, "4px"));
        assertEquals(1f, field(round, "bottomLeftRadius"));
        assertEquals(2f, field(round, "bottomRightRadius"));
        assertEquals(4f, field(round, "topLeftRadius"));
        assertEquals(3f, field(round, "topRightRadius"));

        // rotate_spacing is read into the field innerSpacing, and the drawables and colours must
        // parse even though only the sizes and the type are checked.
        RotateView knob = new RotateView(c, attrs(R.attr.rotate_background, "@drawable/thumb_circle",
                R.attr.rotate_indicator, "@drawable/thumb_circle", R.attr.rotate_ring_width, "11px", R.attr.rotate_spacing, "13px",
                R.attr.rotate_sweep_color, "#ff010101", R.attr.rotate_track_color, "#ff020202",
                R.attr.rotate_track_color_accent, "#ff030303", R.attr.rotate_type, "2"));
        assertEquals(11, field(knob, "ringWidth"));
        assertEquals(13, field(knob, "innerSpacing"));
        assertEquals(2, knob.getRotateType());

        SeekBarEffect band = new SeekBarEffect(c, attrs(R.attr.sbe_baseSize, "17px", R.attr.sbe_thumbScale, "2.5"));
        assertEquals(17, field(band, "baseSize"));
        assertEquals(2.5f, field(band, "thumbScale"));

        // The icon is only checked to be non-null, since any drawable proves the index was read.
        ShapeSelectItemView shape = new ShapeSelectItemView(c, attrs(R.attr.ssi_icon, "@drawable/thumb_circle", R.attr.ssi_text, "Drop"));
        assertNotNull(((ImageView) shape.findViewById(R.id.screen_item_icon)).getDrawable());
        assertEquals("Drop", ((TextView) shape.findViewById(R.id.screen_item_name)).getText().toString());

        // sti_checkbox true makes the checkbox's parent visible; max 40 and min 3 differ, so
        // swapped indices would show.
        ShapeTuneItemView tune = new ShapeTuneItemView(c, attrs(R.attr.sti_checkbox, "true", R.attr.sti_icon, "@drawable/thumb_circle",
                R.attr.sti_max, "40", R.attr.sti_min, "3", R.attr.sti_text, "Width"));
        assertEquals(View.VISIBLE, tune.findViewById(R.id.full_item_checkbox_parent).getVisibility());
        assertNotNull(((ImageView) tune.findViewById(R.id.full_item_icon)).getDrawable());
        assertEquals("Width", ((TextView) tune.findViewById(R.id.full_item_name)).getText().toString());
        assertEquals(40, field(tune, "maxValue"));
        assertEquals(3, field(tune, "minValue"));

        View square = new SquareLayout(c, attrs(R.attr.sl_aspectRatio, "0.5"));
        // Worked case: width 200 × ratio 0.5 gives height 100, even though 999 is offered as an
        // exact height.
        square.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(999, View.MeasureSpec.EXACTLY));
        assertEquals(100, square.getMeasuredHeight());
        // mode 1 (ratio) fits width x 0.5 into the height offered: 120 x 60
        View fitted = new SquareRelativeLayout(c, attrs(R.attr.sl_mode, "ratio", R.attr.sl_scale, "0.5"));
        fitted.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        // 200 × 0.5 = 100 does not fit in the 60 offered, so the height stays 60 and the width
        // shrinks to 60 / 0.5 = 120.
        assertEquals(120, fitted.getMeasuredWidth());
        assertEquals(60, fitted.getMeasuredHeight());

        // vv_gradient is a comma-separated list of colours, read into gradientColors.
        VisualizerView visualizer = new VisualizerView(c, attrs(R.attr.vv_color, "#ff010203", R.attr.vv_gradient, "#ff0000,#00ff00",
                R.attr.vv_mirror, "true", R.attr.vv_mode, "3"));
        assertEquals(0xff010203, field(visualizer, "color"));
        // The six-digit second entry comes back with full alpha, as 0xff00ff00.
        assertEquals(0xff00ff00, ((int[]) field(visualizer, "gradientColors"))[1]);
        assertEquals(true, field(visualizer, "mirrored"));
        assertEquals(3, field(visualizer, "mode"));
    }

    /**
     * Pairs must alternate an Integer attr id and a String value; an odd count or a wrong type
     * throws while the set is built.
     */
    private static AttributeSet attrs(Object... pairs) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < pairs.length; i += 2) {
            builder.addAttribute((Integer) pairs[i], (String) pairs[i + 1]);
        }
        return builder.build();
    }

    private static Object field(Object view, String name) throws Exception {
        // The loop has no exit condition: it ends by returning the first field with this name, so
        // a subclass field hides a superclass one, or by rethrowing once Object has been searched.
        for (Class<?> type = view.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(view);
            } catch (NoSuchFieldException e) {
                if (type == Object.class) {
                    throw e;
                }
            }
        }
    }
}
