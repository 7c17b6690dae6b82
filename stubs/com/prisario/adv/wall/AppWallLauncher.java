package com.prisario.adv.wall;

import android.app.Activity;

import com.prisario.adv.listener.AppWallListener;

/**
 * Stand-in for the maker's ad library app-wall ad launcher (com.prisario.adv, not served by the
 * registry). The app wall has no gifts, so no wall is shown and the waiting action runs at once.
 */
public class AppWallLauncher {

    private AppWallLauncher() {
    }

    public static void show(Activity activity, AppWallListener listener) {
        listener.runAction();
    }
}
