/*
 * Contract for the AppsFlyer statistics module: SDK setup, manual session start, events with or
 * without parameters, and online-time and next-day events.
 */
package com.common.route.statistic.af;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public interface AppsFlyerProvider {
    void onEventOnLineTimeNum(int level);

    void onEventNextDayStart(Context context);

    void manualStartLogSession();

    void initSDK(Application application, boolean isDebug);

    void onEvent(Context context, String eventName, Map<String, Object> params);

    void onEvent(Context context, String eventName);
}
