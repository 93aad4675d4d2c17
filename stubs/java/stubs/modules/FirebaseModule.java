/*
 * Stand-in for the Firebase analytics module (a FirebaseProvider). It prints each event and keeps
 * its name and values (a Bundle's values are copied into a map) in public lists.
 */
package stubs.modules;

import android.content.Context;
import android.os.Bundle;

import com.common.route.statistic.firebase.FirebaseProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Both event methods build a fresh HashMap, empty for a null map or Bundle, before record appends
 * the event and that map to the static lists, which all instances share.
 */
public class FirebaseModule implements FirebaseProvider {
    public static final List<String> events = new CopyOnWriteArrayList<>();
    public static final List<Map<String, Object>> values = new CopyOnWriteArrayList<>();
    public static final List<String> userProperties = new CopyOnWriteArrayList<>();

    @Override
    public void setDMAConsent() {
        System.out.println("Firebase DMA consent");
    }

    @Override
    public void onEventMap(String event, Map<String, Object> eventValues) {
        record(event, eventValues == null ? new HashMap<>() : new HashMap<>(eventValues));
    }

    @Override
    public void initAnalytics(Context context) {
        System.out.println("Firebase init");
    }

    @Override
    public void setUserProperty(String property, String value) {
        System.out.println("Firebase user property " + property + "=" + value);
        userProperties.add(property + "=" + value);
    }

    @Override
    public void onEventBundle(String event, Bundle value) {
        Map<String, Object> map = new HashMap<>();
        if (value != null) {
            for (String key : value.keySet()) {
                map.put(key, value.get(key));
            }
        }
        record(event, map);
    }

    @Override
    public void checkAndReportInstanceId() {
        System.out.println("Firebase instance id");
    }

    private static void record(String event, Map<String, Object> map) {
        System.out.println("Firebase event " + event + " " + map);
        events.add(event);
        values.add(map);
    }
}
