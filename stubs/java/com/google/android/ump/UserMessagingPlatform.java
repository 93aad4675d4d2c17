// Stand-in for Google's User Messaging Platform (consent SDK): UserMessagingPlatform. Its consent form
// is a plain dialog (consent / refuse); the choice is stored in the default SharedPreferences as
// IABTCF_PurposeConsents, one digit per purpose (all "1" consent, all "0" refusal).
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public class UserMessagingPlatform {
    private static final String PURPOSE_CONSENTS = "IABTCF_PurposeConsents";
    private static ConsentInformation consentInformation;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        // Decides only by whether a choice is already stored, whereas Google's UMP shows the form
        // when the consent status from the last update is REQUIRED.
        if (PreferenceManager.getDefaultSharedPreferences(activity).contains(PURPOSE_CONSENTS)) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
        } else {
            showForm(activity, listener);
        }
    }

    public static void showPrivacyOptionsForm(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        showForm(activity, listener);
    }

    private static void showForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
            .setMessage("May we use your data to personalise ads and content?")
            .setPositiveButton("Consent", (dialog, which) -> choose(activity, "1111111111", listener))
            .setNegativeButton("Do not consent", (dialog, which) -> choose(activity, "0000000000", listener))
            .setCancelable(false)
            .show();
    }

    private static void choose(Activity activity, String purposeConsents,
            ConsentForm.OnConsentFormDismissedListener listener) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
            .putString(PURPOSE_CONSENTS, purposeConsents).apply();
        listener.onConsentFormDismissed(null);
    }
}
