package com.lb.library;

import android.content.Context;

/**
 * Library start-up hook called once from the Application. Nothing in the app reads anything back
 * from it, so it holds no state.
 */
public class AppInitializer {

    /**
     * Created when the class loads, so getInstance needs no lock.
     */
    private static final AppInitializer INSTANCE = new AppInitializer();

    private AppInitializer() {
    }

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing, so repeated calls have no effect.
     */
    public void init(Context context, boolean debug) {
    }
}
