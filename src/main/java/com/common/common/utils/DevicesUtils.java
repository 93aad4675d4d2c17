/*
 * Reads device identifiers and the OS country code from the DeviceInfoProvider registered with
 * ServiceLocator. The SIM country is read directly from TelephonyManager instead.
 */
package com.common.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.provider.ServiceLocator;

import com.common.route.deviceinfo.DeviceInfoProvider;

/**
 * Device data, read through the registered DeviceInfoProvider.
 */
public class DevicesUtils {

    /**
     * Looks the provider up again on every call rather than caching it.
     */
    private static DeviceInfoProvider provider() {
        return ServiceLocator.getInstance().getProvider(DeviceInfoProvider.class);
    }

    public static String getDeviceId() {
        return provider().getDeviceId();
    }

    public static String getMac() {
        return provider().getMac();
    }

    public static String getFallbackId() {
        return provider().getAndroidId();
    }

    /**
     * Unlike getSimCountryCode, this reads the OS-level country from the provider, not the SIM.
     */
    public static String getCountryCode(Context context) {
        return provider().getOsCountryCode();
    }

    public static String getSimCountryCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = telephonyManager == null ? null : telephonyManager.getSimCountryIso();
        // A missing telephony service or a null ISO code gives ""; otherwise the code is
        // lower-cased, so "US" becomes "us".
        return code == null ? "" : code.toLowerCase();
    }
}
