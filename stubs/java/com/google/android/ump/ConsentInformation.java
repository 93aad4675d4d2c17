// Stand-in for Google's User Messaging Platform (consent SDK): ConsentInformation. An update answers
// on the main looper; it succeeds (a form is then available unless the user is tagged under age)
// unless a test set an error; a test can also hold updates back until it releases them.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static FormError updateError;
    private static boolean holdUpdates;
    private static Runnable heldUpdate;

    private boolean consentFormAvailable;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    /** For tests: updates fail with this error (null: they succeed). */
    public static void setUpdateError(FormError error) {
        updateError = error;
    }

    /** For tests: while true, an update waits; setting false answers the waiting one. */
    public static void setHoldUpdates(boolean hold) {
        holdUpdates = hold;
        if (!hold && heldUpdate != null) {
            new Handler(Looper.getMainLooper()).post(heldUpdate);
            heldUpdate = null;
        }
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener successListener,
            OnConsentInfoUpdateFailureListener failureListener) {
        Runnable update = () -> {
            if (updateError != null) {
                failureListener.onConsentInfoUpdateFailure(updateError);
            } else {
                consentFormAvailable = !params.tagForUnderAgeOfConsent;
                successListener.onConsentInfoUpdateSuccess();
            }
        };
        if (holdUpdates) {
            heldUpdate = update;
        } else {
            new Handler(Looper.getMainLooper()).post(update);
        }
    }

    public boolean isConsentFormAvailable() {
        return consentFormAvailable;
    }
}
