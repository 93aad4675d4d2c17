/*
 * Gives read-only int access to the "PrefsProvider" preferences file.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The older preferences file that launch counts are migrated from.
 */
public class PrefsProvider {
    private final SharedPreferences prefs;

    private PrefsProvider(Context context) {
        prefs = context.getSharedPreferences("PrefsProvider", Context.MODE_PRIVATE);
    }

    public static PrefsProvider getInstance(Context context) {
        // Builds a new wrapper on each call; nothing is cached.
        return new PrefsProvider(context);
    }

    public int getInt(String key, int defaultValue) {
        // SharedPreferences.getInt throws ClassCastException if the key holds a non-int value.
        return prefs.getInt(key, defaultValue);
    }
}
