/*
 * Static front for Firebase analytics and FCM messaging, reaching both implementations through
 * ServiceLocator. Every analytics call goes through getFirebaseProvider, which caches the first
 * non-null FirebaseProvider in a static field, and each call is silently dropped while no provider
 * is registered. FCM calls look up FCMProvider on every call without caching it. logEvent and
 * logAdRevenue both funnel into logEventBundle, so all bundle-based events share one path to
 * onEventBundle.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.common.route.statistic.firebase.FCMProvider;
import com.common.route.statistic.firebase.FirebaseProvider;

import java.util.Map;

import app.provider.ServiceLocator;

public class FirebaseUtil {

    /**
     * Lazily filled cache; it stays null, and the lookup is repeated on the next call, for as long
     * as no provider is registered.
     */
    private static FirebaseProvider firebaseProvider;

    public static void setDmaConsent() {
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider != null) {
            firebaseProvider.setDMAConsent();
        }
    }

    public static void receiveFcmMessage(Bundle bundle) {
        FCMProvider fcmProvider = ServiceLocator.getInstance().getProvider(FCMProvider.class);
        // Only bundles the provider recognises as FCM payloads are passed on; any other bundle is
        // ignored.
        if (null != fcmProvider && fcmProvider.isValidFCMBundle(bundle))
            fcmProvider.receiveMessageFromBundle(bundle);
    }

    public static void logEventMap(String event, Map<String, Object> eventValues) {
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider != null) {
            firebaseProvider.onEventMap(event, eventValues);
        }
    }

    public static void logEvent(String event) {
        // Sends an empty Bundle, so the event carries no parameters.
        logEventBundle(event, new Bundle());
    }

    public static void initAnalytics(Context context) {
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider != null) {
            firebaseProvider.initAnalytics(context);
        }
    }

    public static void setUserProperty(String property, String value) {
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider != null) {
            firebaseProvider.setUserProperty(property, value);
        }
    }

    /**
     * Once a provider is found it is reused for the life of the process, so a provider registered
     * later under the same type does not replace it.
     */
    private static FirebaseProvider getFirebaseProvider() {
        if (firebaseProvider == null) {
            firebaseProvider = ServiceLocator.getInstance().getProvider(FirebaseProvider.class);
        }
        return firebaseProvider;
    }

    public static void logEventBundle(String event, Bundle value) {
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider != null) {
            firebaseProvider.onEventBundle(event, value);
        }
    }

    public static void logAdRevenue(String event, float value, int adPlatform, String adFormat, String adSource, int precisionType) {
        // Packs the revenue into fixed keys: the float value is widened to a double, the platform
        // int is sent as a string, and precision_type stays an int. For example, value 0.25f and
        // adPlatform 3 give value=0.25 as a double and ad_platform="3".
        Bundle bundle = new Bundle();
        bundle.putDouble("value", value);
        bundle.putString("ad_platform", String.valueOf(adPlatform));
        bundle.putString("ad_source", adSource);
        bundle.putString("ad_format", adFormat);
        bundle.putInt("precision_type", precisionType);
        bundle.putString("currency", "");
        FirebaseUtil.logEventBundle(event, bundle);
    }

    public static void initFcm() {
        FCMProvider fcmProvider = ServiceLocator.getInstance().getProvider(FCMProvider.class);
        if (fcmProvider != null) {
            fcmProvider.fcmInit();
        }
    }

    /**
     * Hands checking and reporting of the instance id to the provider.
     */
    public static void checkInstanceId() {
        FirebaseProvider firebaseProvider = getFirebaseProvider();
        if (firebaseProvider != null) {
            firebaseProvider.checkAndReportInstanceId();
        }

    }
}
