/*
 * Each goto method starts an ACTION_VIEW intent for a URL read from the meta-data
 * (PrivacyPolicyUrl or TermsServiceUrl), falling back to an empty string when the key is absent.
 * isShowPrivacy returns whatever PrivacyHelper.isPrivacyEnabled returns.
 */
package app.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.common.common.AppConfig;
import com.common.route.privacy.PrivacyBaseProvider;

/**
 * Opens the privacy-policy and terms pages named in the manifest's meta-data.
 */
public class PrivacyProviderImpl implements PrivacyBaseProvider {

    @Override
    public void gotoPrivacyPolicy(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getString("PrivacyPolicyUrl", ""))));
    }

    @Override
    public void gotoTermsService(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getString("TermsServiceUrl", ""))));
    }

    @Override
    public boolean isShowPrivacy(Context context) {
        return PrivacyHelper.isPrivacyEnabled();
    }
}
