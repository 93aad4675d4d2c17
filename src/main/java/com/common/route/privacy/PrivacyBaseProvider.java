/*
 * Contract for opening the privacy-policy and terms pages from an activity, and for deciding
 * whether privacy is shown.
 */
package com.common.route.privacy;

import android.app.Activity;
import android.content.Context;

public interface PrivacyBaseProvider {
    void gotoPrivacyPolicy(Activity activity);

    void gotoTermsService(Activity activity);

    boolean isShowPrivacy(Context context);
}
