package com.prisario.appwall;

/**
 * Stand-in for the maker's app-wall library options (com.prisario.appwall, not served by the
 * registry).
 */
public class AppWallOptions {
    private boolean enabled = true;

    public AppWallOptions() {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
