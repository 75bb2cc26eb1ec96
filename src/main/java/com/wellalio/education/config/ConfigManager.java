/*
 * Keeps one shared ConfigManager, created lazily, that reads and writes strings and ints in a
 * private preferences file named by NAME. Each call fetches the SharedPreferences from
 * BaseApplication again, so every call depends on BaseApplication.getInstance() at that moment.
 * Writes use apply, which updates memory at once and saves to disk in the background, so a read
 * right after a put already sees the new value.
 */
package com.wellalio.education.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellalio.education.base.BaseApplication;

/**
 * Small persisted settings (login user, token, welcome version) in the app's SharedPreferences.
 */
public class ConfigManager {

    private static final String NAME = "app_config";

    /**
     * volatile makes the double-checked lock publish a fully built instance; once instance is set,
     * the outer null check skips the lock entirely.
     */
    private static volatile ConfigManager instance;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return BaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /** The stored text, "" when absent. */
    public String loadString(String key) {
        return preferences().getString(key, "");
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    /** The stored number, 0 when absent. */
    public int loadInt(String key) {
        return preferences().getInt(key, 0);
    }

    public void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
