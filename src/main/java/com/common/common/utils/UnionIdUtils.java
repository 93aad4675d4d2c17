/*
 * Reads, caches and stores app identifiers: an app key and company name from AppConfig, a union ID
 * with a separate backup copy, and one more ID kept in shared preferences. Values from config are
 * cached in static fields once they come back non-empty. The union ID and its backup go through
 * preferences on every call, and any exception is logged, becoming an empty string on reads and a
 * skipped write on saves.
 */
package com.common.common.utils;

import android.content.Context;
import android.text.TextUtils;
import com.common.common.AppConfig;

import app.codec.StringDecoder;

public class UnionIdUtils {

    /**
     * Created lazily and holds no state itself; every cached value lives in the static fields
     * below.
     */
    private static UnionIdUtils instance;

    /**
     * Empty means not loaded yet, so a value that is missing or empty in its source is looked up
     * again on each call.
     */
    private static String companyName;
    private static String appsFlyerId;
    private static String appKey;

    // Preference keys, decoded when the class loads
    private static final String unionIdKey =
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{});
    /**
     * Kept apart from unionIdKey so that saving the union ID and saving its backup never overwrite
     * each other.
     */
    private static final String unionIdBackupKey =
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{});
    private static final String reservedKeyA =
            StringDecoder.decode(new byte[]{},
                    new byte[]{});
    private static final String reservedKeyB =
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{});
    private static final String reservedKeyC =
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{});
    private static final String reservedKeyD =
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{});
    private static final String reservedKeyE =
            StringDecoder.decode(
                    new byte[]{},
                    new byte[]{});

    private UnionIdUtils() {
    }

    public static UnionIdUtils getInstance() {
        if (null == instance) {
            instance = new UnionIdUtils();
        }
        return instance;
    }

    /**
     * Reads config only while the cache is empty; a missing entry yields "" and the next call
     * tries again.
     */
    public String loadAppKey() {
        if (TextUtils.isEmpty(appKey)) {
            appKey = AppConfig.getString("UMENG_APPKEY", "");
        }
        return appKey;
    }

    public static String getAppKey(Context context) {
        return getInstance().loadAppKey();
    }

    /**
     * Encrypts the configured name once and caches the ciphertext, so callers only ever get the
     * encrypted form.
     */
    public static String getCompanyName() {
        if (TextUtils.isEmpty(companyName)) {
            String name = AppConfig.getString("COMPANY_NAME", "");
            companyName =
                    CipherUtils.encrypt(name,
                            StringDecoder.decode(new byte[]{},
                                    new byte[]{}));
        }
        return companyName;
    }

    /**
     * Gives "" both when nothing is stored and when the read throws, so callers cannot tell those
     * cases apart.
     */
    public static String getUnionId(Context context) {
        try {
            return SharedPreferencesUtil.getInstance().getString(context, unionIdKey, "");
        } catch (Exception e) {
            DebugLog.log("COM-UnionIdUtils", e.getMessage());
            return "";
        }
    }

    public static void saveUnionId(Context context, String unionId) {
        try {
            SharedPreferencesUtil.getInstance().setString(context, unionIdKey, unionId);
        } catch (Exception e) {
            DebugLog.log("COM-UnionIdUtils", e.getMessage());
        }
    }

    /**
     * Not called by saveUnionId, so callers that want both copies current must save each one.
     */
    public static void saveUnionIdBackup(Context context, String unionId) {
        try {
            SharedPreferencesUtil.getInstance()
                    .setString(context, unionIdBackupKey, unionId);
        } catch (Exception e) {
            DebugLog.log("COM-UnionIdUtils", e.getMessage());
        }
    }

    public static String getUnionIdBackup(Context context) {
        try {
            return SharedPreferencesUtil.getInstance()
                    .getString(context, unionIdBackupKey, "");
        } catch (Exception e) {
            DebugLog.log("COM-UnionIdUtils", e.getMessage());
            return "";
        }
    }

    /**
     * After the first non-empty read, the cached value is returned and later changes to the stored
     * entry are not seen.
     */
    public static String getAppsFlyerId(Context context) {
        if (TextUtils.isEmpty(appsFlyerId)) {
            appsFlyerId = SharedPreferencesUtil.getInstance()
                    .getString(context, "APPSFLY_ID", "");
        }
        return appsFlyerId;
    }
}
