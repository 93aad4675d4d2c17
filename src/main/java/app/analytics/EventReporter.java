/*
 * report is the one path most methods here take: the EventFilterConfig check runs first, then the
 * params are copied (an empty map for null) so whatever StatisticFilter.trackEvent does to the map
 * leaves the caller's map as it was, and only then does FirebaseUtil log the map. The log methods
 * only shape the params: single builds a one-entry map under a fixed key and flags pass through
 * unchanged. logSingleEvent and logRawEvent skip both filters and go straight to
 * FirebaseUtil.logEvent.
 */
package app.analytics;

import android.content.Context;

import com.common.common.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The event pipeline: an event that EventFilterConfig filters or that StatisticFilter declines is
 * dropped, the rest reach the Firebase module as a map.
 */
public class EventReporter {

    public static void report(String event, Map<String, Object> params, int... flags) {
        // The filter check comes first, so a filtered event is dropped before any map is copied.
        if (EventFilterConfig.getInstance().isFiltered(event)) {
            return;
        }
        HashMap<String, Object> values = params == null ? new HashMap<>() : new HashMap<>(params);
        if (!StatisticFilter.getInstance().trackEvent(event, values, flags)) {
            return;
        }
        FirebaseUtil.logEventMap(event, values);
    }

    public static void init(Context context) {
        FirebaseUtil.initAnalytics(context);
    }

    public static void setUserProperty(String key, String value) {
        FirebaseUtil.setUserProperty(key, value);
    }

    public static void logScreenView(String screenName) {
        report("screen_view", single("screen_name", screenName));
    }

    public static void logPageEvent(String pageName) {
        report("page_view", single("page_name", pageName));
    }

    public static void logEventWithValues(String event, int... flags) {
        // A null map becomes an empty HashMap inside report, so StatisticFilter always gets a map.
        report(event, null, flags);
    }

    public static void logEventWithIds(String event, String label, int... flags) {
        report(event, single("label", label), flags);
    }

    public static void logSimpleEvent(String event) {
        report(event, null);
    }

    public static void logSingleEvent(String event) {
        // Skips both EventFilterConfig and StatisticFilter.
        FirebaseUtil.logEvent(event);
    }

    public static void logNumericEvent(String event, int flag, double value) {
        report(event, single("value", value), flag);
    }

    public static void logEventWithMapValues(String event, Map<String, Object> params, int... flags) {
        report(event, params, flags);
    }

    public static void logEventWithContext(Context context, String event, Map<String, Object> params) {
        report(event, params);
    }

    public static void logRawEvent(String event) {
        FirebaseUtil.logEvent(event);
    }

    /**
     * Clears the once-only event flags that AnalyticsEvents keeps.
     */
    public static void resetEvents(Context context) {
        // Clears the whole FLAGS_FILE, so every boolean that AppContextHolder.putBoolean stored is
        // removed along with the event flags.
        context.getSharedPreferences(AppContextHolder.FLAGS_FILE, Context.MODE_PRIVATE).edit().clear().apply();
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> map = new HashMap<>(2);
        map.put(key, value);
        return map;
    }
}
