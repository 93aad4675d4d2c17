/*
 * Converts arbitrary objects to strings and ints without failing on null.
 */
package com.common.common.utils;

public class ConvertUtil {

    /**
     * Keeps null as null, where toStr turns it into an empty string.
     */
    public static String asString(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    public static String toStr(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static int toInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            // intValue truncates, so 3.9 gives 3.
            return ((Number) value).intValue();
        }
        // Other objects are parsed from their text: " 42 " gives 42, while "4.2" or "abc" gives
        // the default.
        return value == null ? defaultValue : parseInt(String.valueOf(value), defaultValue);
    }

    public static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
