/*
 * Makes a new English-locale "yyyy-MM-dd HH:mm:ss" formatter on each call, so callers never share
 * a mutable SimpleDateFormat.
 */
package com.common.common.utils.date;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatFactory {

    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    }
}
