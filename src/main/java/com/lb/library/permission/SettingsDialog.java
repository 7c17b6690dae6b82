/*
 * Shows a CommonDialog whose positive button leaves for the app's details page in the system
 * settings. The builder collects the activity, optional dialog params and a request code. show()
 * fills in missing button texts, installs the positive listener and hands the params to
 * CommonDialog.show.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lb.library.Logger;
import com.lb.library.dialog.CommonDialog;

/**
 * Sends the user to the app's system settings page after a permission was refused for good.
 * The page is opened with startActivityForResult, so the activity hears about the return under
 * the request code.
 */
public class SettingsDialog {

    private final Activity activity;
    private final CommonDialog.DialogParams dialogParams;
    private final int requestCode;

    private SettingsDialog(Activity activity, CommonDialog.DialogParams dialogParams, int requestCode) {
        this.activity = activity;
        this.dialogParams = dialogParams;
        this.requestCode = requestCode;
    }

    /**
     * Shows the dialog; its positive button opens the settings page, its negative button just
     * closes it.
     */
    public void show() {
        // A given params object is changed in place: the button texts and the positive listener
        // are written into it.
        CommonDialog.DialogParams params = dialogParams != null ? dialogParams : CommonDialog.DialogParams.create(activity);
        // Only null is replaced; an empty text stays empty, and CommonDialog then leaves that
        // button out.
        if (params.positiveText == null) {
            params.positiveText = activity.getString(android.R.string.ok);
        }
        if (params.negativeText == null) {
            params.negativeText = activity.getString(android.R.string.cancel);
        }
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes before the settings page opens, so it is gone when the user
                // comes back.
                dialog.dismiss();
                // A package URI with this app's own package name selects this app's page.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                // If no activity can handle the intent, the exception is logged and nothing else
                // happens; the dialog is already closed.
                try {
                    activity.startActivityForResult(intent, requestCode);
                } catch (Exception e) {
                    Logger.e("SettingsDialog", e);
                }
            }
        };
        CommonDialog.show(activity, params);
    }

    public static class Builder {
        private final Activity activity;
        private CommonDialog.DialogParams dialogParams;
        /**
         * Stays 0 unless setRequestCode is called.
         */
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDialogParams(CommonDialog.DialogParams dialogParams) {
            this.dialogParams = dialogParams;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public SettingsDialog build() {
            return new SettingsDialog(activity, dialogParams, requestCode);
        }
    }
}
