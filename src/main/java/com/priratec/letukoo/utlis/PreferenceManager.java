/*
 * Lazily creates one wrapper around a private preferences file using the application context. It
 * writes strings and ints, and reads strings with an empty string returned for a missing key.
 */
package com.priratec.letukoo.utlis;

import android.content.Context;
import android.content.SharedPreferences;

import com.priratec.letukoo.BaseApplication;

/**
 * 应用的 SharedPreferences 读写（token 等）
 */
public class PreferenceManager {
    private static volatile PreferenceManager instance;
    private final SharedPreferences preferences;

    private PreferenceManager(Context context) {
        preferences = context.getSharedPreferences("letukoo", Context.MODE_PRIVATE);
    }

    public static PreferenceManager getInstance() {
        // Double-checked locking on the volatile field creates the single instance once, even
        // under concurrent calls; BaseApplication.onCreate must have run first, since
        // getAppContext reads the instance stored there.
        if (instance == null) {
            synchronized (PreferenceManager.class) {
                if (instance == null) {
                    instance = new PreferenceManager(BaseApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
