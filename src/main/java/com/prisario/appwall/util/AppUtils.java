package com.prisario.appwall.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package helpers of the app wall.
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * Asks the PackageManager whether the package is installed; a null package name is not.
     */
    public static boolean isInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            // Flags 0 only checks that the package exists. From API 30 package visibility also
            // applies: a package this app cannot see reports as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
