/*
 * Detects MIUI by reading its version system properties via reflection on the hidden
 * SystemProperties class; either non-empty property suffices.
 */
package com.lb.library;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Vendor ROM checks.
 */
public class RomUtil {

    /**
     * MIUI sets the ro.miui.ui.version.* system properties.
     */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))
                || !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.code"));
    }

    private static String getSystemProperty(String name) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            // get is static, so there is no receiver; any failure returns null, which isMiui reads
            // as unset.
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            Logger.e("RomUtil", e);
            return null;
        }
    }
}
