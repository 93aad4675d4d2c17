/*
 * containsFlag scans the varargs list and returns false for null or empty flags. onEvent reports
 * with flag 1. reportOnlineLevel sends the level both to AppsFlyerHelper and as an app_run_level
 * event through EventReporter.
 */
package app.analytics;

import java.util.HashMap;

public class StatisticReporter {

    public static boolean containsFlag(int flag, int... flags) {
        if (flags != null) {
            for (int f : flags) {
                if (f == flag) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void onEvent(String event, HashMap<String, Object> params) {
        EventReporter.report(event, params, 1);
    }

    public static void reportOnlineLevel(int level) {
        AppsFlyerHelper.reportOnlineTime(level);
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("level", level);
        EventReporter.report("app_run_level", params);
    }
}
