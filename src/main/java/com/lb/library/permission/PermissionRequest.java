/*
 * Holds one permission request whose fields are fixed once built, made only through Builder and
 * read back by PermissionUtil.request through the getters.
 */
package com.lb.library.permission;

import android.app.Activity;

import com.lb.library.dialog.CommonDialog;

/**
 * One permission request: the activity asking, its request code, the permissions and the dialog
 * that explains why they are needed.
 */
public class PermissionRequest {

    private final Activity activity;
    private final int requestCode;
    private final String[] perms;
    private final CommonDialog.DialogParams dialogParams;

    /**
     * Private, so requests come only from Builder.build().
     */
    private PermissionRequest(Activity activity, int requestCode, String[] perms, CommonDialog.DialogParams dialogParams) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.perms = perms;
        this.dialogParams = dialogParams;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Returns a copy, so callers that change the array leave the request's own list alone.
     */
    public String[] getPerms() {
        return perms.clone();
    }

    public CommonDialog.DialogParams getDialogParams() {
        return dialogParams;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] perms;
        /**
         * Optional; when null, PermissionUtil.request asks the system directly without an
         * explanation dialog.
         */
        private CommonDialog.DialogParams dialogParams;

        /**
         * The permission names are stored as given, in the order given.
         */
        public Builder(Activity activity, int requestCode, String... perms) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.perms = perms;
        }

        public Builder setDialogParams(CommonDialog.DialogParams dialogParams) {
            this.dialogParams = dialogParams;
            return this;
        }

        /**
         * Each build makes a new request that shares this builder's perms array and params object.
         */
        public PermissionRequest build() {
            return new PermissionRequest(activity, requestCode, perms, dialogParams);
        }
    }
}
