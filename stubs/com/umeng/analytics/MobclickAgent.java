package com.umeng.analytics;

/**
 * Stand-in for the umeng analytics agent (com.umeng.analytics, not served by the registry).
 * It records nothing.
 */
public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    private MobclickAgent() {
    }

    /**
     * Ignored here; umeng's real call sets how pages are tracked.
     */
    public static void setPageCollectionMode(PageMode mode) {
    }
}
