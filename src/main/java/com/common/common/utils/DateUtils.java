/*
 * Helpers for dp-to-pixel sizing, formatting millis in a given time zone, and counting calendar
 * days.
 */
package com.common.common.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive sizes: 10 dp at
        // density 2.75 is 27.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String format(long millis, SimpleDateFormat format, TimeZone timeZone) {
        // Changes the caller's format object, so it keeps this zone afterwards.
        format.setTimeZone(timeZone);
        return format.format(new Date(millis));
    }

    /**
     * Calendar days from one time to another, in the device's time zone.
     */
    public static int daysBetween(long fromMillis, long toMillis) {
        ZoneId zone = ZoneId.systemDefault();
        // Compares local dates, not elapsed time: 23:00 to 01:00 the next day counts 1, and an
        // earlier toMillis gives a negative count.
        return (int) ChronoUnit.DAYS.between(Instant.ofEpochMilli(fromMillis).atZone(zone).toLocalDate(),
                Instant.ofEpochMilli(toMillis).atZone(zone).toLocalDate());
    }
}
