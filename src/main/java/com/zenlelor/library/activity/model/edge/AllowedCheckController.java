/*
 * Keeps a check box, the allowed-apps preference and the edge lighting service in step with the
 * overlay permission. Turning the box on without that permission opens the permission dialog and
 * clears the box. Otherwise the new state is saved and the service is switched to match. refresh
 * reloads the box and rechecks permission 700 ms after a settings visit. It turns the preference
 * and the service off whenever the permission is missing.
 */
package com.zenlelor.library.activity.model.edge;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.edge.EdgeLightingWindow;
import app.equalizer.EqualizerPreference;
import app.equalizer.OverlayPermission;

import com.zenlelor.library.activity.base.BaseActivity;
import com.lb.library.TaskScheduler;
import com.lb.library.dialog.CommonDialog;

import music.audio.bass.booster.equalizer.R;

public class AllowedCheckController implements CompoundButton.OnCheckedChangeListener {
    private final BaseActivity activity;
    private final AppCompatCheckBox checkBox;

    public AllowedCheckController(BaseActivity activity, View view) {
        this.activity = activity;

        checkBox = view.findViewById(R.id.allowed_checkbox);
        checkBox.setChecked(EqualizerPreference.getInstance().isAllowedApps());
        checkBox.setOnCheckedChangeListener(this);
    }

    /**
     * Detaches the listener while setting the box, so the change is not handled as a toggle and
     * triggers no preference, service or dialog action.
     */
    private void setCheckedSilently(boolean checked) {
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checked);
            checkBox.setOnCheckedChangeListener(this);
        }
    }

    public void refresh() {
        checkBox.setChecked(EqualizerPreference.getInstance().isAllowedApps());

        // The settings-opened flag is cleared before the delayed task is posted, so each settings
        // visit leads to one delayed recheck.
        if (OverlayPermission.isSettingsOpened()) {
            OverlayPermission.setSettingsOpened(false);
            TaskScheduler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean allowed = false;
                    if (OverlayPermission.hasOverlayPermission(activity)) {
                        EqualizerPreference.getInstance().setAllowedApps(true);
                        EdgeLightingWindow.getInstance().setServiceEnabled(true);
                        allowed = true;
                    }
                    // The box is set without the listener. When permission is still missing, the
                    // preference keeps the off state written by the block below.
                    setCheckedSilently(allowed);
                }
            }, 700L);
        }

        // This block runs at once, before the delayed task. Without permission it turns the
        // preference and service off, so the delayed task can only turn them back on.
        if (!OverlayPermission.hasOverlayPermission(activity)) {
            EqualizerPreference.getInstance().setAllowedApps(false);
            EdgeLightingWindow.getInstance().setServiceEnabled(false);
            setCheckedSilently(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && !OverlayPermission.hasOverlayPermission(activity)) {
            // A button click and a dismissal both clear the box silently; the saved preference is
            // not touched on this path.
            OverlayPermission.showOverlayDialog(activity,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommonDialog.dismissAll();
                            setCheckedSilently(false);
                        }
                    },
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            CommonDialog.dismissAll();
                            setCheckedSilently(false);
                        }
                    });
            return;
        }

        // Reached when the box is unchecked, or when it is checked with the permission already
        // granted.
        EqualizerPreference.getInstance().setAllowedApps(isChecked);

        EdgeLightingWindow.getInstance().setServiceEnabled(isChecked);
    }


}
