package com.common.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.common.common.AppContextHolder;

import logrecord.LogRecordManager;

/**
 * The SDK's log. Lines go to android.util.Log while the app is debuggable, and to the log file
 * once LogRecordManager has started.
 */
public class DebugLog {
    private static final String TAG = "COM-DebugLog";

    /**
     * Where the test-mode marker files lie; empty means the default under external storage.
     */
    public static String testModelPath = "";

    public static boolean isEnabled() {
        Context context = AppContextHolder.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isTestMode() {
        return isEnabled();
    }

    public static void log(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    private static void print(int priority, String tag, String msg) {
        if (isEnabled()) {
            Log.println(priority, tag, String.valueOf(msg));
        }
        LogRecordManager.write(tag, msg);
    }
}
