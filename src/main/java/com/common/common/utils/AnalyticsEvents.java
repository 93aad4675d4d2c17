/*
 * Wraps the app's analytics reporting behind static calls. Most methods forward straight to
 * EventReporter, while the standard game events (score, share, selection, achievement, tutorial,
 * currency) are packed into a Bundle under fixed parameter names and sent through FirebaseUtil.
 * The once-only helpers keep a boolean per event in AppContextHolder under a key made of a prefix
 * plus the event name, so a name sent once is skipped on later calls while that flag stays set.
 * getDeviceInfoJson builds a small device-identity JSON, and initSdk and initAnalytics start the
 * SDKs.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.common.AppContextHolder;
import app.analytics.FirebaseUtil;
import app.analytics.EventReporter;
import app.analytics.AppsFlyerHelper;
import android.app.Application;

import java.util.HashMap;

import org.json.JSONObject;

public class AnalyticsEvents {

    /**
     * Builds a JSON string with "device_id" and, when reading it succeeds, "mac". The id falls
     * back in order from the device id to the MAC to DevicesUtils.getFallbackId(). Each source is
     * read in its own try, so one failing source does not stop the next; e.g. a throwing
     * getDeviceId() and an empty MAC leave the fallback id as device_id. Returns null only if
     * building the JSON itself fails.
     */
    public static String getDeviceInfoJson(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            String deviceId = "";
            try {
                deviceId = DevicesUtils.getDeviceId();
            } catch (Exception e) {
            }

            String mac = "";
            try {
                mac = DevicesUtils.getMac();
                jsonObject.put("mac", mac);
            } catch (Exception e) {
            }

            // TextUtils.isEmpty treats null and "" alike, so either one takes the MAC, which may
            // itself be empty and lead to the last fallback.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = mac;
            }
            if (TextUtils.isEmpty(deviceId)) {
                try {
                    deviceId = DevicesUtils.getFallbackId();
                } catch (Exception e) {
                }
            }

            jsonObject.put("device_id", deviceId);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void initSdk(Context context) {
        // The SDK needs the Application object, so the cast is done on the application context
        // rather than on the context passed in, which may be an Activity.
        AppsFlyerHelper.init((Application) context.getApplicationContext(), DebugLog.isEnabled());
    }

    public static void initAnalytics(Context context) {
        EventReporter.init(context);
    }

    public static void notifyEvent(Context context, String event) {
    }
    public static void prepareSession(Context context) {
    }

    public static void setUserProperty(String key, String value) {
        EventReporter.setUserProperty(key, value);
    }

    /**
     * All three parameters go as strings, so a numeric score arrives as text under "score".
     */
    public static void logPostScore(String character, String level, String score) {
        Bundle bundle = new Bundle();
        bundle.putString("character",character);
        bundle.putString("level",level);
        bundle.putString("score",score);
        FirebaseUtil.logEventBundle("post_score", bundle);
    }

    public static void logShare(String contentType, String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type",contentType);
        bundle.putString("item_id",itemId);
        FirebaseUtil.logEventBundle("share", bundle);
    }

    public static void logSelectContent(String contentType, String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type",contentType);
        bundle.putString("item_id",itemId);
        FirebaseUtil.logEventBundle("select_content", bundle);
    }

    public static void unlockAchievement(String achievementId){
        Bundle bundle = new Bundle();
        bundle.putString("achievement_id",achievementId);
        FirebaseUtil.logEventBundle("unlock_achievement", bundle);
    }
    public static void logTutorialBegin(String tutorialId){
        Bundle bundle = new Bundle();
        FirebaseUtil.logEventBundle("tutorial_begin", bundle);
    }
    public static void logTutorialComplete(String tutorialId){
        Bundle bundle = new Bundle();
        FirebaseUtil.logEventBundle("tutorial_complete", bundle);
    }
    /**
     * Unlike the other bundle events, the amount is stored as an int under "value".
     */
    public static void logEarnCurrency(String currencyName, int value){
        Bundle bundle = new Bundle();
        bundle.putString("virtual_currency_name", currencyName);
        bundle.putInt("value",value);
        FirebaseUtil.logEventBundle("earn_virtual_currency", bundle);
    }
    public static void spendVirtualCurrency(String currencyName, int value){
        Bundle bundle = new Bundle();
        bundle.putString("virtual_currency_name", currencyName);
        bundle.putInt("value", value);
        FirebaseUtil.logEventBundle("spend_virtual_currency", bundle);
    }

    public static void logScreenView(String simpleName) {
        EventReporter.logScreenView(simpleName);
    }

    public static void logPageEvent(String pageName) {
        EventReporter.logPageEvent(pageName);
    }

    /**
     * Sends a single value of 0, i.e. a one-element values array {0}.
     */
    public static void logEventDefault(String eventName) {
        logEventWithValues(eventName, 0);
    }

    public static void logEventWithValues(String eventName, int... values) {
        EventReporter.logEventWithValues(eventName, values);
    }

    public static void logEventWithIds(String eventName, String label, int... values) {
        EventReporter.logEventWithIds(eventName, label, values);
    }

    public static void logNewEventOnce(String eventName) {
        logNewEventOnceWithValues(eventName, 0);
    }

    /**
     * The flag is written only after the event is sent, so if sending throws, the flag stays unset
     * and the next call retries. The "app_new_event_" prefix is shared with logNewEventOnceWithMap
     * and logNewEventWithLabelValues, so a name sent through any of them blocks the others too.
     */
    public static void logNewEventOnceWithValues(String eventName, int... values) {
        if (!AppContextHolder.getBoolean("app_new_event_" + eventName, false)) {
            logEventWithValues(eventName, values);
            AppContextHolder.putBoolean("app_new_event_" + eventName, true);
        }
    }

    public static void logSimpleEvent(String eventName) {
        EventReporter.logSimpleEvent(eventName);
    }

    public static void logSingleEvent(String eventName) {
        EventReporter.logSingleEvent(eventName);
    }

    public static void logNumericEvent(String eventName, int flag, double value) {
        EventReporter.logNumericEvent(eventName, flag, value);
    }

    public static void logEventWithMapDefault(String eventName, HashMap<String, Object> map) {
        logEventWithMapValues(eventName, map, 0);
    }

    public static void logEventWithMapValues(String eventName, HashMap<String, Object> map, int... values) {
        EventReporter.logEventWithMapValues(eventName, map, values);
    }

    public static void logEventWithContext(Context context, String eventName, HashMap<String, Object> map) {
        EventReporter.logEventWithContext(context, eventName, map);
    }

    public static void logNewEventOnceWithMapDefault(String eventName, HashMap<String, Object> map) {
        logNewEventOnceWithMap(eventName, map, 0);
    }

    /**
     * The once-only key is built from the event name alone, so a later call with a different map
     * is still skipped.
     */
    public static void logNewEventOnceWithMap(String eventName, HashMap<String, Object> map, int... values){
        if (!AppContextHolder.getBoolean("app_new_event_" + eventName, false)) {
            logEventWithMapValues(eventName, map, values);
            AppContextHolder.putBoolean("app_new_event_" + eventName, true);
        }
    }

    /**
     * Goes through the id variant with a single value of 0.
     */
    public static void logEventWithLabel(String category, String label) {
        logEventWithIds(category, label, 0);
    }

    public static void logNewEventWithLabel(String category, String label){
        logNewEventWithLabelValues(category, label,0);
    }

    /**
     * The flag key uses only the category, not the label: after "level" is sent once with label
     * "a", a later call with label "b" is skipped.
     */
    public static void logNewEventWithLabelValues(String category, String label, int... values){
        if (!AppContextHolder.getBoolean("app_new_event_" + category, false)) {
            logEventWithIds(category,label, values);
            AppContextHolder.putBoolean("app_new_event_" + category, true);
        }
    }

    public static void logOneTimeEvent(String category) {
        if (!AppContextHolder.getBoolean("app_event_" + category, false)) {
            AppContextHolder.putBoolean("app_event_" + category, true);
        }
    }

    public static void logRawEvent(String category) {
        EventReporter.logRawEvent(category);
    }

    /**
     * The key combines category and label, e.g. "shop" and "open" give
     * "app_event_shop_label_open", so each pair has its own flag.
     */
    public static void logOneTimeLabel(String category, String label) {
        if (!AppContextHolder.getBoolean("app_event_" + category + "_label_" + label, false)) {
            AppContextHolder.putBoolean("app_event_" + category + "_label_" + label, true);
        }
    }
    public static void logOneTimeLabelEventWithValue(String category, String label, int value) {
        if (!AppContextHolder.getBoolean("app_event_" + category + "_label_" + label, false)) {
            AppContextHolder.putBoolean("app_event_" + category + "_label_" + label, true);
        }
    }

    public static void resetEvents(Context context) {
        EventReporter.resetEvents(context);
    }
}
