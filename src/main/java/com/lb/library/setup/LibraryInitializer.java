package com.lb.library.setup;

/**
 * Library start-up hook called once from the Application. Nothing in the app reads anything back
 * from it, so it holds no state.
 */
public class LibraryInitializer {

    /**
     * The body is empty, so repeated calls change nothing.
     */
    public static void init() {
    }
}
