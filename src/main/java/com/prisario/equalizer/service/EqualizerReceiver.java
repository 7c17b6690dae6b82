/*
 * Singleton receiver, registered at runtime, that listens for the stop-other-equalizer broadcast.
 * It ignores any broadcast whose package extra is missing or names this app, so only a broadcast
 * sent by another package acts. On such a broadcast it releases the audio effects and then shuts
 * down, either through the equalizer service or by exiting the app directly.
 */
package com.prisario.equalizer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import music.equalizer.control.EffectManager2;

import com.lb.library.ApplicationHelper;
import com.lb.library.Logger;

public class EqualizerReceiver extends BroadcastReceiver {

    /**
     * Null means not registered; register and unregister keep it in step with the receiver's
     * registration state.
     */
    private static EqualizerReceiver instance;

    /**
     * If registration throws, instance is reset to null so a later call tries again.
     */
    public static void registerStopReceiver() {
        if (instance == null) {
            try {
                Context context = ApplicationHelper.getInstance().getApplication();
                instance = new EqualizerReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.prisario.equalizer.ACTION_STOP_OTHER_EQUALIZER");
                context.registerReceiver(instance, intentFilter);
            } catch (Exception e) {
                Logger.e("EqualizerService", e);
                instance = null;
            }
        }
    }

    public static void unregisterStopReceiver() {
        if (instance != null) {
            try {
                ApplicationHelper.getInstance().getApplication().unregisterReceiver(instance);
            } catch (Exception e) {
                Logger.e("EqualizerService", e);
            } finally {
                // Cleared in finally so a failed unregister still allows a fresh registration.
                instance = null;
            }
        }
    }

    private void handleStopOtherEqualizer(final Context context) {
        if (EffectManager2.isInitialized()) {
            EffectManager2.getInstance().release();
        }
        // A running service is sent action_exit, which releases effects, exits and stops the
        // service. Otherwise the app exits directly.
        if (EqualizerService.isRunning()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_data", true);
            EqualizerService.startService(context, "action_exit", bundle);
        } else {
            ApplicationHelper.getInstance().exit();
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (Logger.debug) {
            Log.e("EqualizerReceiver", "onReceive:" + intent.getAction());
        }
        String packageName = intent.getStringExtra("key_package_name");
        // Example: no extra gives null, so fromOther is false and the broadcast is ignored; the
        // same happens when the extra equals this app's own package name.
        boolean fromOther = packageName != null && !packageName.equals(context.getPackageName());
        if (!fromOther) {
            return;
        }
        if ("com.prisario.equalizer.ACTION_STOP_OTHER_EQUALIZER".equals(intent.getAction())) {
            handleStopOtherEqualizer(context);
        }

    }
}
