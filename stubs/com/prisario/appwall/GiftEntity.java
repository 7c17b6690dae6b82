package com.prisario.appwall;

/**
 * Stand-in for the maker's app-wall library promoted app (com.prisario.appwall, not served by the
 * registry). The app-wall server cannot be reached, so the wall holds none.
 */
public class GiftEntity {
    private final String packageName;
    private final boolean installed;

    public GiftEntity(String packageName, boolean installed) {
        this.packageName = packageName;
        this.installed = installed;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isInstalled() {
        return installed;
    }
}
