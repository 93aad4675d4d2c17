package com.common.common;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.common.common.utils.AppLaunchTracker;

public class AppInstallInfo {

    /**
     * The day of use since the first launch, the first day being 1.
     */
    public static int getLauncherDays(Context context) {
        return AppLaunchTracker.getInstance().getDaysSinceFirstLaunch(context);
    }

    /**
     * Whether the installed package is a first install rather than an update.
     */
    public static boolean isInstallVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAdsABTest() {
        return AppConfig.getBoolean("AdsABTest", false);
    }
}
