/*
 * Contract for Firebase Analytics: setup, map- or bundle-based events, user properties, DMA
 * consent and instance-id reporting.
 */
package com.common.route.statistic.firebase;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

public interface FirebaseProvider {
    void setDMAConsent();

    void onEventMap(String event, Map<String, Object> eventValues);

    void initAnalytics(Context context);

    void setUserProperty(String property, String value);

    void onEventBundle(String event, Bundle value);

    void checkAndReportInstanceId();
}
