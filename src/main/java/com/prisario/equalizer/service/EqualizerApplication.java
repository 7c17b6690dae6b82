/*
 * Sets up the app-wide helper and its state listener when the process starts. The static register
 * and unregister methods are called by the services. They switch DeviceSupport on or off only when
 * the shared flag actually changes.
 */
package com.prisario.equalizer.service;

import android.app.Application;
import android.os.Process;
import android.util.Log;

import music.equalizer.control.AppStateListener;
import music.equalizer.control.DeviceSupport;
import music.equalizer.control.EffectManager2;

import com.lb.library.ApplicationHelper;
import com.lb.library.Logger;

public class EqualizerApplication extends Application {

    /**
     * Process-wide and shared by both services, so repeated calls toggle DeviceSupport only on a
     * real change.
     */
    private static boolean registered = false;

    /**
     * EffectManager2.applyState() runs on every call, even when the component was already
     * registered.
     */
    public static void registerEqualizerComponent() {
        if (Logger.debug) {
            Log.e("EqualizerApplication", "registerEqualizerComponent");
        }
        if (!registered) {
            registered = true;
            DeviceSupport.setEnabled(true);
        }
        //刷新状态
        EffectManager2.getInstance().applyState();
    }

    public static void unregisterStopReceiver() {
        EqualizerReceiver.unregisterStopReceiver();
    }

    public static void unregisterEqualizerComponent() {
        if (Logger.debug) {
            Log.e("EqualizerApplication", "unregisterEqualizerComponent");
        }
        if (registered) {
            registered = false;
            DeviceSupport.setEnabled(false);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With no resources, the process is killed before ApplicationHelper is initialised, so
        // nothing below runs.
        if (getResources() == null) {
            Process.killProcess(Process.myPid());
            System.exit(0);
            return;
        }
        ApplicationHelper.getInstance().init(this);
        ApplicationHelper.getInstance().addListener(new AppStateListener());
    }

}
