package com.prisario.appwall.listener;

/**
 * Stand-in for the maker's app-wall library listener holder (com.prisario.appwall, not served by
 * the registry). Views that show the gift count implement OnDataChangedListener.
 */
public final class AppWallListener {

    private AppWallListener() {
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
