/*
 * Tracks how often and on how many days the app is launched, keeping counters in three stores
 * (AppContextHolder, PrefsProvider and SharedPreferencesUtil), mostly under keys produced by
 * StringDecoder. One lazily created instance caches the counters. The constructor loads the
 * per-version launch count and records the launch time. recordLaunch raises the per-version and
 * per-day counts. updateVersion and getDayStreak count distinct rising version codes and day
 * indexes once initVersionCode has accepted the install. getDayStreak reads firstPlayTime, which
 * only getDaysSinceFirstLaunch fills, so until that runs it computes day 1. The static helpers
 * copy first-play data from PrefsProvider into AppContextHolder when the asset "oldVersion.txt"
 * exists.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.common.common.AppContextHolder;
import com.common.common.AppInstallInfo;
import com.common.common.AppType;
import app.codec.StringDecoder;
import com.common.common.utils.date.DateFormatFactory;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class AppLaunchTracker {
    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance without
     * taking the lock on every call.
     */
    private static volatile AppLaunchTracker instance;

    private int launchCount = 0;
    private int dayLaunchCount = 0;
    private boolean trackingEnabled = true;
    /**
     * Becomes true once the day counter is found at 0, and is never reset for the life of this
     * instance.
     */
    private  boolean firstLaunchToday = false;
    /**
     * These boxed fields stay null until first loaded from storage; null marks a value that has
     * not been read yet.
     */
    private Integer versionLaunchCount;
    private Integer lastVersion;
    private Integer dayCount;
    private Integer lastDayIndex;
    private long lastLaunchTime = 0;
    /**
     * Milliseconds since the epoch of the first play; 0 until getDaysSinceFirstLaunch sets it.
     */
    private long firstPlayTime;

    /**
     * Returns 0 for a null context, otherwise at least 1. The game app type reads PrefsProvider
     * and reports 1 for a missing value without storing it. Other types read AppContextHolder,
     * copy PrefsProvider's value over when nothing is stored and the old-version asset is present,
     * and store 1 if the value is still 0.
     */
    public static int getPlayTimes(Context context) {
        if (context != null) {
            if (AppType.C_GAME_APP.equals(AppContextHolder.getAppType())) {
                PrefsProvider prefsProvider = PrefsProvider.getInstance(context);
                int playTimes = prefsProvider.getInt("user_playTimes", 0);
                if (playTimes != 0) {
                    return playTimes;
                } else {
                    return 1;
                }
            } else {
                int playTime = AppContextHolder.getInt("user_playTimes", 0);
                if (playTime == 0 && hasAssetFile("oldVersion.txt")) {
                    PrefsProvider prefsProvider = PrefsProvider.getInstance(context);
                    playTime = prefsProvider.getInt("user_playTimes", 0);
                    AppContextHolder.putInt("user_playTimes", playTime);
                }
                if (playTime == 0) {
                    playTime = 1;
                    AppContextHolder.putInt("user_playTimes", playTime);
                }
                return playTime;
            }
        } else {
            return 0;
        }
    }


    private AppLaunchTracker() {
        String appVersion = AppContextHolder.getAppVersion(AppContextHolder.getContext());

        // Launch counts are kept per app version: the key is this decoded prefix plus the version
        // string, so a new version starts again from 0.
        String launchKey = StringDecoder.decode(new byte[]{}, new byte[]{});

        launchCount = AppContextHolder.getInt((launchKey + appVersion), 0);

       // Runs during construction, so lastLaunchTime already holds the previously stored time when
       // getInstance returns.
       recordLaunchTime();
    }


    public static AppLaunchTracker getInstance() {
        if (instance == null) {
            synchronized (AppLaunchTracker.class) {
                if (instance == null) {
                    instance = new AppLaunchTracker();
                }
            }
        }
        return instance;
    }
    /**
     * Values are seconds since the epoch, cast to int. For the game app type a missing value
     * returns the current time without saving it, so each call gives a new time until something
     * stores one. Other types save the first value they return, so later calls give the same
     * number.
     */
    public static int getFirstPlayTime(Context context) {
        if (context != null) {
            if (AppType.C_GAME_APP.equals(AppContextHolder.getAppType())) {
                PrefsProvider prefsProvider = PrefsProvider.getInstance(context);
                int firstPlay = prefsProvider.getInt("user_firstPlayTime", 0);
                if (firstPlay == 0) {
                    firstPlay = (int) (System.currentTimeMillis() / 1000);
                }
                return firstPlay;
            } else {
                long playTime = AppContextHolder.getInt("user_firstPlayTime", 0);
                if (playTime == 0 && hasAssetFile("oldVersion.txt")) {
                    PrefsProvider prefsProvider = PrefsProvider.getInstance(context);
                    playTime = prefsProvider.getInt("user_firstPlayTime", 0);
                    AppContextHolder.putInt("user_firstPlayTime", (int)playTime);
                }
                if (playTime == 0) {
                    playTime = System.currentTimeMillis() / 1000;
                    AppContextHolder.putInt("user_firstPlayTime", (int)playTime);
                }
                return (int)playTime;
            }
        } else {
            return 0;
        }
    }
    /**
     * Probes for an asset by opening and closing it; any exception, including a missing file,
     * yields false after logging the name.
     */
    private static boolean hasAssetFile(String fileName) {
        AssetManager assetManager = AppContextHolder.getContext().getAssets();
        try {
            InputStream inputStream = assetManager.open(fileName);
            inputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log("COM-AppLuncherDay", fileName + "");
            return false;
        }
    }


    /**
     * Counts launches per launcher day under a key made of a decoded prefix plus the day number
     * from AppInstallInfo. E.g. a stored 0 for day 3 sets firstLaunchToday and saves 1; a second
     * launch that day saves 2 and leaves the flag as it was.
     */
    private void updateLaunchDays(Context context) {
        int days = AppInstallInfo.getLauncherDays(context);
        String dayKeyPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
        String dayKey = dayKeyPrefix + days;

        dayLaunchCount = AppContextHolder.getInt(dayKey, 0);
        if (dayLaunchCount == 0) {
            firstLaunchToday = true;
        }
        dayLaunchCount += 1;

        AppContextHolder.putInt(dayKey, dayLaunchCount);
    }


    public boolean isFirstLaunchToday() {
        return firstLaunchToday;
    }

    /**
     * Decides once per instance whether version and day tracking run. The stored version is loaded
     * lazily. When none is stored, only a versionCode of exactly 1 starts tracking and is saved.
     * Any other code sets trackingEnabled to false, after which every call returns false and
     * updateVersion and getDayStreak return 0.
     */
    public boolean initVersionCode(int versionCode) {
        if (!trackingEnabled) {
            return false;
        }

        if (lastVersion == null) {
            int savedVer = SharedPreferencesUtil.getInstance()
                    .getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);

            if (savedVer == -1) {
                if (versionCode == 1) {
                    SharedPreferencesUtil.getInstance()
                            .setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), versionCode);
                    lastVersion = versionCode;
                } else {
                    trackingEnabled = false;
                    return false;
                }
            } else {
                lastVersion = savedVer;
            }
        }
        return true;
    }


    /**
     * Reports the cached per-version count only when AppInstallInfo says this is not an install
     * version, otherwise 0; getTotalLaunchCount returns the count unconditionally.
     */
    public int getLaunchCount() {
        boolean isOfficial = AppInstallInfo.isInstallVersion(AppContextHolder.getContext());
        if (!isOfficial) {
            return launchCount;
        } else {
            return 0;
        }
    }

    /**
     * True only when the privacy agreement is accepted and the permission is granted.
     */
    public boolean isAllowed() {
       boolean privacyAccepted = PrivacyChecker.getInstance().isPrivacyAccepted(AppContextHolder.getContext());
        boolean permissionGranted = PrivacyChecker.getInstance().isPermissionGranted(AppContextHolder.getContext());
        return privacyAccepted&&permissionGranted;
    }


    /**
     * Loads the previous launch time into lastLaunchTime before saving the new one, so
     * getLastLaunchTime reports the prior launch, or 0 if there was none. The stored time only
     * moves forward: if the clock is behind the saved value, nothing is written.
     */
    public void recordLaunchTime() {
        String lastTimeKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        lastLaunchTime = SharedPreferencesUtil.getInstance().getLong(lastTimeKey, 0);
        long curTime = System.currentTimeMillis();
        if (curTime > lastLaunchTime) {
            SharedPreferencesUtil.getInstance().setLong(lastTimeKey, curTime);
        }

        DebugLog.log("COM-AppLuncherDay", "appLastLaunchTime.>" + lastLaunchTime + "<..curTime..>" + curTime);
    }

    /**
     * Counts distinct rising version codes, starting at 1. E.g. with saved version 1 and count 1,
     * updateVersion(3) saves version 3 and count 2; calling again with 3, or with 2, returns 2
     * unchanged.
     */
    public int updateVersion(int curCode) {
        if (!initVersionCode(curCode))
            return 0;

        if (versionLaunchCount == null) {
            int savedVerCount = SharedPreferencesUtil.getInstance()
                    .getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (savedVerCount == -1) {
                savedVerCount = 1;
                SharedPreferencesUtil.getInstance()
                        .setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), savedVerCount);
            }
            versionLaunchCount = savedVerCount;
        }

        if (curCode > lastVersion) {
            lastVersion = curCode;
            SharedPreferencesUtil.getInstance()
                    .setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), curCode);

            versionLaunchCount += 1;
            SharedPreferencesUtil.getInstance()
                    .setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), versionLaunchCount);
        }
        return versionLaunchCount;
    }


    public int getTotalLaunchCount() {
        return launchCount;
    }

    public long getLastLaunchTime() {
        return lastLaunchTime;
    }

    public int getDayStreak(int curCode) {
        if (!initVersionCode(curCode))
            return 0;

        long curTime = System.currentTimeMillis();
        int curDay = 1;

        // day index counted from the first launch, starting at 1
        if (firstPlayTime != 0) {
            // Whole elapsed days, floored, plus one: a first play 3 days and 5 hours ago gives 3 +
            // 1 = 4. A first play in the future gives 0 or less, which is clamped to 1.
            curDay = (int) ((curTime - firstPlayTime) / 86400L / 1000L) + 1;
            if (curDay <= 0) {
                curDay = 1;
            }
        }

        // With no stored day index, the current day is saved as the baseline, so the first call
        // does not count as a new day.
        if (lastDayIndex == null) {
            int savedDay = SharedPreferencesUtil.getInstance()
                    .getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (savedDay == -1) {
                SharedPreferencesUtil.getInstance()
                        .setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), curDay);
                lastDayIndex = curDay;
            } else {
                lastDayIndex = savedDay;
            }
        }

        if (dayCount == null) {
            int savedDayCount = SharedPreferencesUtil.getInstance()
                    .getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (savedDayCount == -1) {
                savedDayCount = 1;
                SharedPreferencesUtil.getInstance()
                        .setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), savedDayCount);
            }
            dayCount = savedDayCount;
        }

        // Increments once per higher day index, so it counts days on which a call happened, not
        // consecutive days: calls on days 1, 2 and 5 give 1, 2 and 3.
        if (curDay > lastDayIndex) {
            lastDayIndex = curDay;
            SharedPreferencesUtil.getInstance()
                    .setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), curDay);

            dayCount += 1;
            SharedPreferencesUtil.getInstance()
                    .setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), dayCount);
        }

        return dayCount;
    }


    /**
     * Returns a 1-based day number since the first play, and as a side effect sets firstPlayTime
     * in milliseconds for getDayStreak. A null context falls back to AppContextHolder's context,
     * and 0 is returned if that is null too.
     */
    public int getDaysSinceFirstLaunch(Context context) {
        if (context == null) context = AppContextHolder.getContext();
        if (context == null) return 0;

        if (AppType.C_GAME_APP.equals(AppContextHolder.getAppType())) {
            PrefsProvider prefsProvider = PrefsProvider.getInstance(context);
            int firstPlay = prefsProvider.getInt("user_firstPlayTime", 0);
            // The stored value is in seconds; widening to long before multiplying by 1000 keeps
            // the product from overflowing an int.
            firstPlayTime = (long) firstPlay * 1000;
        } else {
            long playTime = AppContextHolder.getInt("user_firstPlayTime", 0);
            if (playTime == 0 && hasAssetFile("oldVersion.txt")) {
                PrefsProvider prefsProvider = PrefsProvider.getInstance(context);
                playTime = prefsProvider.getInt("user_firstPlayTime", 0);
                AppContextHolder.putInt("user_firstPlayTime", (int)playTime);
            }

            if (playTime == 0) {
                playTime = System.currentTimeMillis() / 1000;
                AppContextHolder.putInt("user_firstPlayTime", (int)playTime);
            }
            // Non-game types always end with a non-zero time here, since a missing value is
            // replaced by the current time and saved.
            firstPlayTime = playTime * 1000;
        }

        // Reached only when the game app type has no stored first play time; that counts as day 1
        // and nothing is saved.
        if (firstPlayTime == 0) {
            if (DebugLog.isEnabled()) {
                long curTime = System.currentTimeMillis();
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
                SimpleDateFormat dateFormat = DateFormatFactory.getDateFormat();
                // Debug-only log of the current time, formatted in the Asia/Shanghai time zone.
                String formattedDate = DateUtils.format(curTime, dateFormat, timeZone);
                DebugLog.log("COM-AppLuncherDay",
                        String.format(Locale.ENGLISH, "首次运行，记录时间:%s", formattedDate));
            }
            return 1;
        } else if (firstPlayTime > 0) {
            long curTime = System.currentTimeMillis();

            if (DebugLog.isEnabled()) {
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
                SimpleDateFormat dateFormat = DateFormatFactory.getDateFormat();
                String firstDate = DateUtils.format(firstPlayTime, dateFormat, timeZone);
                String curDate = DateUtils.format(curTime, dateFormat, timeZone);
                DebugLog.log("COM-AppLuncherDay",
                        String.format(Locale.ENGLISH,
                        "获取启动日期，首次运行时间:%s, 当前时间:%s",
                        firstDate, curDate));
            }

            // The result is DateUtils.daysBetween plus one, so the first day is day 1.
            return DateUtils.daysBetween(firstPlayTime, curTime) + 1;
        } else {
            // Only a negative stored time reaches this branch.
            return 0;
        }
    }


    /**
     * Re-reads the count from storage instead of relying on the cached field, increments and saves
     * it, then updates the per-day counter, so each call counts one launch toward both.
     */
    public void recordLaunch(Context context) {
        String appVersion = AppContextHolder.getAppVersion(context);
        String key = StringDecoder.decode(new byte[]{}, new byte[]{}) + appVersion;
        launchCount = AppContextHolder.getInt(key, 0);

        launchCount += 1;
        AppContextHolder.putInt(key, launchCount);
        updateLaunchDays(context);

        if (DebugLog.isEnabled()) {
            DebugLog.log("COM-AppLuncherDay", appVersion + "" + launchCount + "" + dayLaunchCount + "");
        }
    }
}
