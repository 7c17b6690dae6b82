package com.prisario.adv.stats;

/**
 * Stand-in for the maker's ad library app-open statistics (com.prisario.adv, not served by the
 * registry). Nothing is counted, so both answer 0.
 */
public class AppOpenCounter {

    private AppOpenCounter() {
    }

    public static int getAppOpenCount() {
        return 0;
    }

    public static int getGiftShowMode() {
        return 0;
    }
}
