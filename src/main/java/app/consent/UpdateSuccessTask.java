/*
 * Background work after a successful update: reports the duration as a success and refreshes
 * consent as event type 0.
 */
package app.consent;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.workmanager.BackgroundTask;

class UpdateSuccessTask extends BackgroundTask {

  private final double duration;
  final UpdateSuccessListener listener;

  UpdateSuccessTask(UpdateSuccessListener updateSuccessListener, String name, double requestDuration) {
    super(name);
    this.listener = updateSuccessListener;
    this.duration = requestDuration;
  }

  @Override
  protected void execute() {

    listener.helper.reportRequestDuration(duration, true);
    listener.helper.updateConsent(listener.information.isConsentFormAvailable(), listener.context,
            0);
    // The form event is reported only while no purpose string is cached, a form is available and
    // the Activity is not finishing.
    if (TextUtils.isEmpty(listener.helper.consentString)
            && listener.information.isConsentFormAvailable()) {
      if (listener.context != null && !((Activity) listener.context).isFinishing()) {
        listener.helper.reportFormEvent(1);
      }
    }
  }
}
