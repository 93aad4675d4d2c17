/*
 * Static state shared by the whole SDK. setContext must run before getContext, getUnionId or any
 * AppConfig read, since they all go through the stored context; UserApp.onCreate sets it first.
 * Boolean flags are written with the FLAGS_FILE tag, which is the file EventReporter.resetEvents
 * clears, while ints and strings use SharedPreferencesUtil's untagged methods. getAppVersion
 * returns "" whenever the package lookup fails or has no versionName.
 */
package com.common.common;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.common.common.utils.DebugLog;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.UnionIdUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the application context and the small app-wide helpers the SDK shares.
 */
public class AppContextHolder {
    /**
     * The preferences file of the boolean flags, such as AnalyticsEvents' once-only events.
     */
    public static final String FLAGS_FILE = "app_flags";
    /**
     * null until setContext is called; UserApp passes the Application, which the field then holds
     * for the life of the process.
     */
    private static Context context;
    /**
     * A cached pool creates threads as needed and reuses idle ones; OnlineConfigLoader runs its
     * requests here.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        // Stored under FLAGS_FILE, so EventReporter.resetEvents clears it.
        return SharedPreferencesUtil.getInstance().getBooleanWithTag(FLAGS_FILE, key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferencesUtil.getInstance().setBooleanWithTag(FLAGS_FILE, key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return SharedPreferencesUtil.getInstance().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferencesUtil.getInstance().setInt(key, value);
    }

    public static String getPrefString(String key, String defaultValue) {
        return SharedPreferencesUtil.getInstance().getString(key, defaultValue);
    }

    public static void setPrefString(String key, String value) {
        SharedPreferencesUtil.getInstance().setString(key, value);
    }

    public static String getAppId() {
        return AppConfig.getString("APP_ID", "");
    }

    public static String getUnionId() {
        return UnionIdUtils.getUnionId(context);
    }

    public static String getAppType() {
        // Reads UserApp's static appType, which is C_GAME_APP unless a subclass changes it.
        return UserApp.getAppType();
    }

    public static String getAppVersion(Context ctx) {
        try {
            // Flags 0 ask for no extra package data; only versionName is used.
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The marker put before a value that ConfigFileUtils stores encrypted.
     */
    public static String getEncryptPrefix() {
        return "enc:";
    }

    /**
     * Logs a read of privacy-sensitive device data.
     */
    public static void notifyAccess(String what, String detail) {
        // Only logs, under the tag "COM-PrivacyAccess": notifyAccess("imei", "read") logs "imei
        // read".
        DebugLog.log("COM-PrivacyAccess", what + " " + detail);
    }
}
