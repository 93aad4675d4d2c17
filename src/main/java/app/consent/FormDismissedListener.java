/*
 * Completes the launcher consent flow once the consent form shown after a successful update
 * closes: it refreshes consent as event type 1 from whether a form is available, pushes the GDPR
 * flag to GameBridge, and completes the delegate with any form error.
 */
package app.consent;

import androidx.annotation.Nullable;

import com.common.game.GameBridge;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

class FormDismissedListener implements ConsentForm.OnConsentFormDismissedListener {
  final UpdateSuccessListener listener;

  FormDismissedListener(UpdateSuccessListener updateSuccessListener) {
    this.listener = updateSuccessListener;
  }

  @Override
  public void onConsentFormDismissed(@Nullable FormError formError) {
    listener.helper.logDebug("onConsentFormDismissed " + (formError == null ? "" : formError.getMessage()));
    listener.helper.updateConsent(listener.information.isConsentFormAvailable(), listener.context, 1);
    GameBridge.setGdprConsent(listener.helper.isGdprConsent(listener.context));
    // Skipped if the timeout has already completed the delegate.
    if (!listener.helper.requestTimedOut) {
      if (formError != null) {
        listener.delegate.onComplete(0, formError.getErrorCode(), formError.getMessage());
      } else {
        listener.delegate.onComplete(0, 0, "onConsentFormDismissed");
      }
    }
  }
}
