/*
 * Singleton that answers whether the privacy terms were accepted and whether phone-state
 * permission is granted.
 */
package com.common.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import app.privacy.PrivacyHelper;

public class PrivacyChecker {
    private static final PrivacyChecker instance = new PrivacyChecker();

    public static PrivacyChecker getInstance() {
        return instance;
    }

    public boolean isPrivacyAccepted(Context context) {
        // Delegates to PrivacyHelper.
        return PrivacyHelper.isPrivacyAccepted();
    }

    public boolean isPermissionGranted(Context context) {
        // READ_PHONE_STATE is the only permission checked.
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
