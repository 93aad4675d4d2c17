/*
 * get reads the meta-data bundle again through AppInfoReader on every call, so it needs
 * AppContextHolder's context to be set first; a missing bundle, a missing key or any exception
 * yields null, and both getters then return their default.
 */
package com.common.common;

import android.os.Bundle;

import ConfigHolder.AppInfoReader;

/**
 * Settings of the app, read from its manifest's meta-data.
 */
public class AppConfig {

    private static Object get(String key) {
        try {
            Bundle metaData = AppInfoReader.getApplicationInfo(AppContextHolder.getContext()).metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(String key, String defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // A non-Boolean value is parsed as text without regard to case: "TRUE" gives true, while
        // "yes" or the integer 1 give false.
        return value == null ? defaultValue : Boolean.parseBoolean(String.valueOf(value));
    }
}
