package app.analytics;

import com.common.common.AppConfig;

import java.util.HashMap;

/**
 * Business events such as the OSS download results; a business is switched off by the
 * meta-data "EventBiz_&lt;biz&gt;" set to false.
 */
public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public boolean isBizEnabled(String biz) {
        return AppConfig.getBoolean("EventBiz_" + biz, true);
    }

    public void track(HashMap<String, Object> params) {
        EventReporter.report(String.valueOf(params.get("bizid")), params);
    }
}
