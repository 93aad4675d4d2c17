// Stand-in for Google's User Messaging Platform (consent SDK): ConsentForm's dismissed listener.
package com.google.android.ump;

import androidx.annotation.Nullable;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(@Nullable FormError formError);
    }
}
