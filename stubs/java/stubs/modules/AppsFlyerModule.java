/*
 * Stand-in for the AppsFlyer attribution module (an AppsFlyerProvider). It prints each call and keeps
 * the events (name and values), the online-time levels and the other calls in public lists.
 */
package stubs.modules;

import android.app.Application;
import android.content.Context;

import com.common.route.statistic.af.AppsFlyerProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerModule implements AppsFlyerProvider {
    public static final List<String> events = new CopyOnWriteArrayList<>();
    public static final List<Map<String, Object>> values = new CopyOnWriteArrayList<>();
    public static final List<Integer> levels = new CopyOnWriteArrayList<>();
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    @Override
    public void onEventOnLineTimeNum(int level) {
        System.out.println("AppsFlyer online level " + level);
        levels.add(level);
    }

    @Override
    public void onEventNextDayStart(Context context) {
        call("nextDayStart");
    }

    @Override
    public void manualStartLogSession() {
        call("manualStartLogSession");
    }

    /**
     * No AppsFlyer SDK is started; only the debug flag is recorded in calls.
     */
    @Override
    public void initSDK(Application application, boolean isDebug) {
        call("initSDK debug=" + isDebug);
    }

    @Override
    public void onEvent(Context context, String eventName, Map<String, Object> params) {
        System.out.println("AppsFlyer event " + eventName + " " + params);
        events.add(eventName);
        values.add(params == null ? new HashMap<>() : new HashMap<>(params));
    }

    @Override
    public void onEvent(Context context, String eventName) {
        onEvent(context, eventName, null);
    }

    private static void call(String what) {
        System.out.println("AppsFlyer " + what);
        calls.add(what);
    }
}
