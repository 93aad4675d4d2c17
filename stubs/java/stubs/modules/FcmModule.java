/*
 * Stand-in for the Firebase Cloud Messaging module (an FCMProvider). A bundle with any values counts
 * as a message; received messages are printed and kept in a public list.
 */
package stubs.modules;

import android.os.Bundle;

import com.common.route.statistic.firebase.FCMProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FcmModule implements FCMProvider {
    public static final List<Bundle> messages = new CopyOnWriteArrayList<>();

    @Override
    public boolean isValidFCMBundle(Bundle bundle) {
        return bundle != null && !bundle.isEmpty();
    }

    @Override
    public void receiveMessageFromBundle(Bundle bundle) {
        System.out.println("FCM message " + bundle);
        messages.add(bundle);
    }

    @Override
    public void fcmInit() {
        System.out.println("FCM init");
    }
}
