/*
 * Singleton facade over SharedPreferences. Every setter resolves its file through prefs() and
 * commits with apply(), and every getter reads through the generic get(). The untagged methods
 * share one default file. The WithTag methods take no context, so they always use the application
 * context.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.AppContextHolder;

/**
 * Reads and writes the SDK's preferences. Without a context the application context is used; a
 * tag names the preferences file. A read of a key that holds another type returns the default.
 */
public class SharedPreferencesUtil {
    /**
     * This file is used whenever the tag is null, which covers every method without a tag.
     */
    private static final String DEFAULT_FILE = "common_prefs";
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context, String tag) {
        // A null context falls back to AppContextHolder's context; if that is null too, the
        // getSharedPreferences call throws NullPointerException.
        Context ctx = context == null ? AppContextHolder.getContext() : context;
        return ctx.getSharedPreferences(tag == null ? DEFAULT_FILE : tag, Context.MODE_PRIVATE);
    }

    private static <T> T get(Context context, String tag, String key, Class<T> type, T defaultValue) {
        // Reads through getAll() rather than a typed getter, because typed getters such as getInt
        // throw ClassCastException on a type mismatch.
        Object value = prefs(context, tag).getAll().get(key);
        // A missing key gives null, which isInstance rejects, so it also yields the default. The
        // types must match exactly: setInt(5) stores an Integer, so getLong on that key returns
        // the default, not 5.
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    public String getString(Context context, String key, String defaultValue) {
        return get(context, null, key, String.class, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getString(null, key, defaultValue);
    }

    public void setString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk later, so a read right
        // after sees the new value. A null value removes the key.
        prefs(context, null).edit().putString(key, value).apply();
    }

    public void setString(String key, String value) {
        setString(null, key, value);
    }

    public int getInt(Context context, String key, int defaultValue) {
        return get(context, null, key, Integer.class, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return getInt(null, key, defaultValue);
    }

    public void setInt(Context context, String key, int value) {
        prefs(context, null).edit().putInt(key, value).apply();
    }

    public void setInt(String key, int value) {
        setInt(null, key, value);
    }

    public long getLong(Context context, String key, long defaultValue) {
        return get(context, null, key, Long.class, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return getLong(null, key, defaultValue);
    }

    public void setLong(Context context, String key, long value) {
        prefs(context, null).edit().putLong(key, value).apply();
    }

    public void setLong(String key, long value) {
        setLong(null, key, value);
    }

    public String getStringWithTag(String tag, String key, String defaultValue) {
        return get(null, tag, key, String.class, defaultValue);
    }

    public void setStringWithTag(String tag, String key, String value) {
        prefs(null, tag).edit().putString(key, value).apply();
    }

    public int getIntWithTag(String tag, String key, int defaultValue) {
        return get(null, tag, key, Integer.class, defaultValue);
    }

    public void setIntWithTag(String tag, String key, int value) {
        prefs(null, tag).edit().putInt(key, value).apply();
    }

    public boolean getBooleanWithTag(String tag, String key, boolean defaultValue) {
        // The boolean default is boxed to Boolean for get() and unboxed on return.
        return get(null, tag, key, Boolean.class, defaultValue);
    }

    public void setBooleanWithTag(String tag, String key, boolean value) {
        prefs(null, tag).edit().putBoolean(key, value).apply();
    }
}
