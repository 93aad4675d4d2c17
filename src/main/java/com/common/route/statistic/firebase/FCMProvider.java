/*
 * Contract for Firebase Cloud Messaging: setup, and checking and consuming message bundles.
 */
package com.common.route.statistic.firebase;

import android.os.Bundle;

public interface FCMProvider {
    boolean isValidFCMBundle(Bundle bundle);

    void receiveMessageFromBundle(Bundle bundle);

    void fcmInit();
}
