/*
 * Contract for GDPR consent: it shows the consent flow at launch or in the app, each reporting to
 * a NewGDPRDelegate. It also answers queries on consent state, EEA location, personalized ads and
 * UMP use, and accepts an UmpResultListener.
 */
package com.common.route.privacy;

import android.content.Context;

public interface GDPRProvider {
    void showGDPRInLauncher(Context context, NewGDPRDelegate delegate);

    void showGDPRInApp(Context context, int guideLocation, String gameTag, NewGDPRDelegate delegate);

    void setUmpResultListener(UmpResultListener listener);

    boolean isSatisfiedGDPREngagement();

    boolean isAllowShowPersonalAds(Context context);

    void init(Context context);

    boolean locationInEeaOrUnknown();

    boolean isUseUmp();

    int getGDPRStateCode(Context context);

    boolean canCollectDataInEEA(Context context);
}
