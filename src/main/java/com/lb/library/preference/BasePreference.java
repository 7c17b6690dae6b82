package com.lb.library.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.ApplicationHelper;

/**
 * A named SharedPreferences file, opened through the Application that ApplicationHelper holds, so
 * a subclass needs no Context. Writes are applied in the background and are visible to reads at
 * once.
 */
public abstract class BasePreference {

    private final String name;

    protected BasePreference(String name) {
        this.name = name;
    }

    /**
     * Looked up on each call (the Context caches the file), so a singleton subclass follows the
     * Application that ApplicationHelper holds, as when tests build a new one each time.
     */
    protected SharedPreferences getPreferences() {
        // MODE_PRIVATE: the file is readable only by this app.
        return ApplicationHelper.getInstance().getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Reading a key with a type other than the stored one throws ClassCastException; the same
     * holds for the other getters.
     */
    public int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return getPreferences().getFloat(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply() reports no write failure. Each put uses its own editor, so several puts are
        // several separate writes.
        getPreferences().edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public void putFloat(String key, float value) {
        getPreferences().edit().putFloat(key, value).apply();
    }
}
