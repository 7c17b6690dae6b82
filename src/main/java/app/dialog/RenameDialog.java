/*
 * Renames a lighting edge. It shows the current name selected for replacement and checks the
 * trimmed input. It then writes the renamed entity to the edge database off the main thread and
 * has EdgeManager refresh afterwards.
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

import app.edge.data.BackgroundExecutor;
import app.edge.data.EdgeDbManager;
import app.edge.EdgeManager;
import app.theme.ThemeManager;

import com.zenlelor.library.activity.base.BaseDialogFragment;
import com.zenlelor.library.entity.EdgeEntity;
import com.lb.library.EditTextUtil;
import com.lb.library.KeyboardUtil;
import com.lb.library.TaskScheduler;
import com.lb.library.ToastUtil;

import music.audio.bass.booster.equalizer.R;

public class RenameDialog extends BaseDialogFragment implements View.OnClickListener {
    private EdgeEntity entity;
    private EditText nameEdit;

    /**
     * The entity must not be null, since onCreateView reads its name without a check.
     */
    public static RenameDialog newInstance(EdgeEntity entity) {
        RenameDialog dialog = new RenameDialog();
        final Bundle args = new Bundle();
        args.putParcelable("entity", entity);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int accent = ThemeManager.getInstance().getTheme().getMainColor();
        if (getArguments() != null) {
            this.entity = getArguments().getParcelable("entity");
        }
        View view = layoutInflater.inflate(R.layout.dialog_lighting_rename, viewGroup, false);
        TextView cancel = view.findViewById(R.id.dialog_button_cancel);
        TextView rename = view.findViewById(R.id.dialog_button_rename);
        cancel.setOnClickListener(this);
        rename.setOnClickListener(this);
        cancel.setTextColor(accent);
        rename.setTextColor(accent);
        nameEdit = view.findViewById(R.id.dialog_edittext);
        // Input is capped at 12 characters, so names entered here never exceed that length.
        EditTextUtil.setMaxLength(nameEdit, 12);
        KeyboardUtil.showKeyboard(nameEdit, this.activity);
        nameEdit.setText(entity.getName());
        Selection.selectAll(nameEdit.getText());
        return view;
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialogInterface) {
        // Hides the keyboard before dismissing so it does not outlive the dialog.
        KeyboardUtil.hideKeyboard(nameEdit, activity);
        super.onDismiss(dialogInterface);
    }

    @Override
    protected int getSoftInputMode() {
        // Pans the window for the keyboard and keeps it visible while the dialog is open.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_button_cancel:
                dismiss();
                return;
            case R.id.dialog_button_rename:
                int errorId;
                String name = nameEdit.getText().toString().trim();
                // A blank name, or one that already exists in the edge database, shows a toast and
                // keeps the dialog open for another try.
                if (name.isEmpty()) {
                    errorId = R.string.zenlelor_edit_input_error;
                } else if (EdgeDbManager.getInstance().exists(name)) {
                    errorId = R.string.name_exist;
                } else {
                    dismiss();
                    // The name is set on the entity before the background task starts, so update
                    // writes the renamed entity.
                    entity.setName(name);
                    // Persist off the main thread, then refresh the edges back on the scheduler
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            EdgeDbManager.getInstance().update(RenameDialog.this.entity);
                            TaskScheduler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs only after the database update has finished, so the
                                    // refresh follows the stored rename.
                                    EdgeManager.getInstance().notifyEdgesChanged();
                                }
                            });
                        }
                    });
                    return;
                }
                ToastUtil.show(activity, errorId);
                return;
            default:
                return;
        }
    }
}
