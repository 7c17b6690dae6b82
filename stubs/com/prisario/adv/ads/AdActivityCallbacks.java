package com.prisario.adv.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Stand-in for the maker's ad library activity tracker (com.prisario.adv, not served by the
 * registry). With no ads there is nothing to track, so every callback does nothing.
 */
public class AdActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
