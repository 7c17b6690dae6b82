package com.prisario.adv.listener;

/**
 * Stand-in for the maker's ad library app-wall ad callback (com.prisario.adv, not served by the
 * registry). It holds the action that waits on the app-wall ad; AppWallLauncher runs it.
 */
public class AppWallListener {
    private boolean cancelable;
    private Runnable action;

    public AppWallListener() {
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setAction(Runnable action) {
        this.action = action;
    }

    public void runAction() {
        if (action != null) {
            action.run();
        }
    }
}
