/*
 * Names an equalizer effect, either saving the current effect under a new name or renaming or
 * deleting an existing one through EffectManager2. The factories put the mode and the effect into
 * the arguments. onCreateView reads them back and sets the title, buttons and starting name. The
 * rename button checks the trimmed name before working on a copy of the effect. Delete closes this
 * dialog and opens a confirmation that does the removal.
 */
package app.dialog;

import android.os.Bundle;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.theme.ThemeManager;
import app.equalizer.ViewUtils;
import music.equalizer.control.EffectManager2;

import com.zenlelor.library.activity.base.BaseDialogFragment;
import com.prisario.equalizer.entity.Effect;
import com.lb.library.KeyboardUtil;
import com.lb.library.ToastUtil;
import com.lb.library.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import music.audio.bass.booster.equalizer.R;

public class EffectEditDialog extends BaseDialogFragment implements View.OnClickListener {
    private EditText nameEdit;
    // 0 saves a new effect, anything else edits the given one
    private int target;
    private Effect effect;

    /**
     * Uses the manager's current effect as the one to save or edit.
     */
    public static EffectEditDialog newInstanceForTarget(int target) {
        EffectEditDialog dialog = new EffectEditDialog();
        final Bundle args = new Bundle();
        args.putInt("target", target);
        args.putParcelable("effect", EffectManager2.getInstance().getCurrentEffect());
        dialog.setArguments(args);
        return dialog;
    }

    public static EffectEditDialog newInstanceForEffect(Effect effect) {
        EffectEditDialog dialog = new EffectEditDialog();
        final Bundle args = new Bundle();
        // Fixed to mode 1, so the dialog opens in edit mode for the given effect.
        args.putInt("target", 1);
        args.putParcelable("effect", effect);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            this.target = getArguments().getInt("target");
            this.effect = getArguments().getParcelable("effect");
        }
        View view = layoutInflater.inflate(R.layout.dialog_edit_save, viewGroup, false);
        TextView title = view.findViewById(R.id.dialog_title);
        TextView cancel = view.findViewById(R.id.dialog_button_cancel);
        TextView delete = view.findViewById(R.id.dialog_button_delete);
        TextView rename = view.findViewById(R.id.dialog_button_rename);
        cancel.setOnClickListener(this);
        delete.setOnClickListener(this);
        rename.setOnClickListener(this);
        this.nameEdit = view.findViewById(R.id.dialog_edittext);
        KeyboardUtil.showKeyboard(this.nameEdit, this.activity);
        if (this.target == 0) {
            title.setText(R.string.zenlelor_save);
            delete.setVisibility(View.GONE);
            rename.setText(R.string.zenlelor_save);
            List<Effect> list = EffectManager2.getInstance().getEffects();
            // The first entry is dropped before names are gathered, so its name never blocks a
            // suggestion.
            list.remove(0);
            List<String> nameList = new ArrayList<>(list.size());
            for (Effect effect : list) {
                nameList.add(effect.getName());
            }
            // Suggest the first "<new effect> N" that is not taken yet
            String name = this.activity.getString(R.string.zenlelor_new_effect) + " ";
            int index = 1;
            // Example: with <new effect> 1 and <new effect> 2 taken, index stops at 3.
            while (nameList.contains(name + index)) {
                index++;
            }
            this.nameEdit.setText(name + index);
        } else {
            title.setText(R.string.zenlelor_edit);
            // Preset effects cannot be deleted, so their delete button is hidden.
            delete.setVisibility(this.effect.isPreset() ? View.GONE : View.VISIBLE);
            rename.setText(R.string.zenlelor_edit_rename);
            this.nameEdit.setText(this.effect.getName());
        }
        // Selecting the whole name lets the first keystroke replace it.
        Selection.selectAll(this.nameEdit.getText());
        ThemeManager.getInstance().applyTheme(view);
        return view;
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialogInterface) {
        // The keyboard is hidden before the base dismiss so it does not stay up after the dialog
        // is gone.
        KeyboardUtil.hideKeyboard(this.nameEdit, this.activity);
        super.onDismiss(dialogInterface);
    }

    @Override
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_button_cancel:
                dismiss();
                return;
            case R.id.dialog_button_delete:
                // This dialog closes before the confirmation opens, so the two are never shown
                // together.
                dismiss();
                showDeleteConfirm();
                return;
            case R.id.dialog_button_rename:
                int msgId;
                String name = this.nameEdit.getText().toString().trim();
                // Only the trimmed name is checked and stored; blank input, or a name the manager
                // already holds, shows a toast and leaves the dialog open.
                if (name.isEmpty()) {
                    msgId = R.string.zenlelor_edit_input_error;
                } else if (EffectManager2.getInstance().containsName(name)) {
                    msgId = R.string.name_exist;
                } else {
                    dismiss();
                    // The new name goes on the result of copy(), not on the held effect; mode 0
                    // adds that copy, and any other mode passes it to updateEffect.
                    Effect newEffect = this.effect.copy();
                    newEffect.setName(name);
                    if (this.target == 0) {
                        EffectManager2.getInstance().addEffect(newEffect);
                        return;
                    } else {
                        EffectManager2.getInstance().updateEffect(newEffect);
                        return;
                    }
                }
                ToastUtil.show(this.activity, msgId);
                return;
            default:
                return;
        }
    }

    private void showDeleteConfirm() {
        CommonDialog.DialogParams builder = ViewUtils.buildDialog(this.activity);
        builder.message = getString(R.string.delete_effect_hint);
        builder.positiveText = getString(R.string.delete);
        builder.positiveListener = (dialog, which) -> {
            // Every CommonDialog is closed before the effect is deleted and the toast is shown.
            CommonDialog.dismissAll();
            EffectManager2.getInstance().deleteEffect(this.effect);
            ToastUtil.show(this.activity, R.string.reset_success);
        };
        builder.negativeText = getString(R.string.cancel);
        builder.negativeListener = (dialog, which) -> CommonDialog.dismissAll();
        builder.cancelable = true;
        builder.canceledOnTouchOutside = true;
        CommonDialog.show(this.activity, builder);
    }
}
