package app.equalizer.library;

import music.audio.bass.booster.equalizer.R;

/**
 * Attribute sets of the custom views (res/values/attrs.xml). Each array lists the attrs in the
 * index order its view reads them; obtainStyledAttributes needs each array ascending by attr id,
 * which holds because the attrs are declared in this order and their names sort the same way.
 */
public final class StyleableAttrs {

    /** 0 padding, 1 text size. */
    public static final int[] AppWallCountView = {
            R.attr.awc_padding, R.attr.awc_textSize };

    /** 0 max dots, 1 circle radius, 2 spacing. */
    public static final int[] EdgeLightColorPreView = {
            R.attr.elc_count, R.attr.elc_radius, R.attr.elc_spacing };

    /** 0 group mode. */
    public static final int[] EqualizerSingleGroup = {
            R.attr.esg_mode };

    /** 0 orientation (0 vertical, 1 horizontal). */
    public static final int[] HorizontalSeekBar = {
            R.attr.hsb_orientation };

    /** 0 bar height, 1 thumb to bar ratio. */
    public static final int[] HorizontalSeekBar2 = {
            R.attr.hsb2_barHeight, R.attr.hsb2_heightRatio };

    /** 0 default checked, 1 preferences file, 2 key, 3 checked summary, 4 default summary, 5 title, 6 widget type. */
    public static final int[] PreferenceItemView = {
            R.attr.piv_default, R.attr.piv_file, R.attr.piv_key, R.attr.piv_summary_checked,
            R.attr.piv_summary_default, R.attr.piv_title, R.attr.piv_widget };

    /** 0 bottom left, 1 bottom right, 2 all corners, 3 top left, 4 top right radius. */
    public static final int[] RoundAngleFrameLayout = {
            R.attr.raf_bottomLeftRadius, R.attr.raf_bottomRightRadius, R.attr.raf_radius,
            R.attr.raf_topLeftRadius, R.attr.raf_topRightRadius };

    /** 0 background, 1 indicator, 2 ring width, 3 spacing, 4 sweep colour, 5 track colour, 6 accent colour, 7 type. */
    public static final int[] RotateView = {
            R.attr.rotate_background, R.attr.rotate_indicator, R.attr.rotate_ring_width,
            R.attr.rotate_spacing, R.attr.rotate_sweep_color, R.attr.rotate_track_color,
            R.attr.rotate_track_color_accent, R.attr.rotate_type };

    /** 0 base size, 1 thumb scale. */
    public static final int[] SeekBarEffect = {
            R.attr.sbe_baseSize, R.attr.sbe_thumbScale };

    /** 0 icon, 1 label. */
    public static final int[] ShapeSelectItemView = {
            R.attr.ssi_icon, R.attr.ssi_text };

    /** 0 show checkbox, 1 icon, 2 max, 3 min, 4 label. */
    public static final int[] ShapeTuneItemView = {
            R.attr.sti_checkbox, R.attr.sti_icon, R.attr.sti_max, R.attr.sti_min, R.attr.sti_text };

    /** 0 aspect ratio (SquareLayout), 1 strategy type and 2 scale (SquareFactory). */
    public static final int[] SquareLayout = {
            R.attr.sl_aspectRatio, R.attr.sl_mode, R.attr.sl_scale };

    /** 0 colour, 1 gradient colours, 2 mirrored, 3 mode. */
    public static final int[] VisualizerView = {
            R.attr.vv_color, R.attr.vv_gradient, R.attr.vv_mirror, R.attr.vv_mode };

    private StyleableAttrs() {
    }
}
