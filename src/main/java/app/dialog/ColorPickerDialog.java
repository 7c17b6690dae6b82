/*
 * Lets the user pick an edge colour with a picker view, old and new colour panels and an editable
 * hex field, then saves it through EdgeManager. The picker and the hex field drive each other:
 * picker changes rewrite the hex text, and typing in the focused field sets the picker.
 * suppressHexUpdate stops the picker's callback from overwriting text that is being typed. Select
 * saves currentColor, which starts at the entity's colour and follows every picker change.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.edge.EdgeManager;
import app.theme.ThemeManager;
import app.equalizer.ColorParser;
import app.equalizer.EditTextColorHelper;
import app.equalizer.ViewUtils;

import com.zenlelor.library.activity.base.BaseDialogFragment;
import com.zenlelor.library.entity.EdgeEntity;
import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.lb.library.KeyboardUtil;
import com.lb.library.ScreenUtil;

import music.audio.bass.booster.equalizer.R;

/**
 * Edits an edge's colour, which is kept in the entity's color field; fromType 0 adds the edge, 1
 * updates it.
 */
public class ColorPickerDialog extends BaseDialogFragment implements View.OnClickListener, ColorPickerView.OnColorChangedListener, TextWatcher {
    private EdgeEntity entity;
    /**
     * Starts as the entity's colour and then tracks every picker change; stays 0 when no entity
     * was passed.
     */
    private int currentColor;
    private int fromType;
    private ColorPickerView colorPicker;
    private EditText hexEdit;
    private ColorPanelView newColorPanel;
    // Set while the hex field drives the picker, so the picker callback leaves the typed text alone
    private boolean suppressHexUpdate;
    /**
     * Attached to the dialog's root view: a touch there while the hex field has focus drops that
     * focus, hides the keyboard and consumes the touch; otherwise the touch passes through.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v != ColorPickerDialog.this.hexEdit && ColorPickerDialog.this.hexEdit.hasFocus()) {
                ColorPickerDialog.this.hexEdit.clearFocus();
                KeyboardUtil.hideKeyboard(ColorPickerDialog.this.hexEdit, ColorPickerDialog.this.activity);
                ColorPickerDialog.this.hexEdit.clearFocus();
                return true;
            }
            return false;
        }
    };

    @Override
    protected int getWindowHeight(android.content.res.Configuration config) {
        // On a Chrome OS device in landscape the dialog fills the window height; in every other
        // case the base class decides.
        if (ScreenUtil.isLandscape(config) && ViewUtils.isChromeOsDevice(this.activity)) {
            return WindowManager.LayoutParams.MATCH_PARENT;
        }
        return super.getWindowHeight(config);
    }

    /**
     * Arguments go into a Bundle so they survive the fragment being recreated; onCreateView reads
     * them back.
     */
    public static ColorPickerDialog newInstance(EdgeEntity entity, int from) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putParcelable("entity", entity);
        args.putInt("fromType", from);
        dialog.setArguments(args);
        return dialog;
    }

    private void saveColor(int color) {
        this.entity.setColor(color);
        // Any fromType other than 0 or 1 only sets the colour on the entity without saving it.
        if (this.fromType == 0) {
            EdgeManager.getInstance().addEdge(this.entity);
        } else if (this.fromType == 1) {
            EdgeManager.getInstance().updateEdge(this.entity);
        }
    }

    private void updateHexText(int color) {
        // Writes eight upper-case hex digits in alpha, red, green, blue order; opaque red
        // 0xFFFF0000 becomes FFFF0000, and %X prints negative ints as unsigned.
        this.hexEdit.setText(String.format("%08X", color));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            this.entity = getArguments().getParcelable("entity");
            this.fromType = getArguments().getInt("fromType");
            if (this.entity != null) {
                this.currentColor = this.entity.getColor();
            }
        }
        View view = inflater.inflate(R.layout.dialog_color_picker, container, false);
        TextView tvCancel = view.findViewById(R.id.dialog_button_cancel);
        TextView tvSelect = view.findViewById(R.id.dialog_button_select);
        tvCancel.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
        int accent = ThemeManager.getInstance().getTheme().getMainColor();
        tvCancel.setTextColor(accent);
        tvSelect.setTextColor(accent);
        this.colorPicker = view.findViewById(R.id.cpv_color_picker_view);
        this.colorPicker.setAlphaSliderVisible(true);
        this.colorPicker.setColor(this.currentColor, true);
        this.colorPicker.setOnColorChangedListener(this);
        ((ColorPanelView) view.findViewById(R.id.cpv_color_panel_old)).setColor(this.currentColor);
        this.newColorPanel = view.findViewById(R.id.cpv_color_panel_new);
        this.newColorPanel.setColor(this.currentColor);
        this.newColorPanel.setOnClickListener(this);
        this.hexEdit = view.findViewById(R.id.cpv_hex);
        this.hexEdit.addTextChangedListener(this);
        this.hexEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    KeyboardUtil.showKeyboard(ColorPickerDialog.this.hexEdit, ColorPickerDialog.this.activity);
                }
            }
        });
        EditTextColorHelper.applyDefaultTint(this.hexEdit);
        // Fills the field with the opening colour so the text starts in step with the picker.
        updateHexText(this.currentColor);
        view.setOnTouchListener(this.touchListener);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cpv_color_panel_new:
                // A tap on the new panel saves only while that panel shows currentColor; otherwise
                // the dialog stays open.
                if (this.newColorPanel.getColor() != this.currentColor) {
                    return;
                }
                // currentColor follows every picker change, so it holds the chosen colour, not the
                // opening one.
                saveColor(this.currentColor);
                break;
            case R.id.dialog_button_cancel:
                // Cancel goes straight to dismiss without saving.
                break;
            case R.id.dialog_button_select:
                saveColor(this.currentColor);
                break;
            default:
                // Clicks from any other view leave the dialog open.
                return;
        }
        dismiss();
    }

    @Override
    protected int getSoftInputMode() {
        // Pans the window for the keyboard and keeps it hidden when the dialog opens; it appears
        // only when the hex field gains focus.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
    }

	@Override
	public void onColorChanged(int color) {
		this.currentColor = color;
		if (this.newColorPanel != null) {
			this.newColorPanel.setColor(color);
		}
		// Skipped once when the change came from typed text, so the field is not rewritten
		// mid-edit; otherwise the text is refreshed, and focus and keyboard are dropped.
		if (!this.suppressHexUpdate && this.hexEdit != null) {
			updateHexText(color);
			if (this.hexEdit.hasFocus()) {
				KeyboardUtil.hideKeyboard(this.hexEdit, this.activity);
				this.hexEdit.clearFocus();
			}
		}
		// Cleared after every callback, so the flag suppresses only the change that set it.
		this.suppressHexUpdate = false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only edits made while the field has focus drive the picker.
		if (this.hexEdit.isFocused()) {
            final int argb = ColorParser.parseHexColor(s.toString());
            // Skipping a value the picker already holds stops a loop when the text was just
            // written from the picker's own colour, as onColorChanged does before it clears focus.
            if (argb != this.colorPicker.getColor()) {
                this.suppressHexUpdate = true;
                this.colorPicker.setColor(argb, true);
            }
        }
	}
}
