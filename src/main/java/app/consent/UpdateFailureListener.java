/*
 * Handles a failed consent-info update started by UmpHelper.requestConsentInfo. It cancels the
 * pending timeout, measures the milliseconds elapsed since the request began, and hands duration
 * reporting and the consent refresh to an UpdateFailureTask on the task scheduler, then completes
 * the delegate unless the timeout already did.
 */
package app.consent;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.common.common.workmanager.BackgroundTask;
import com.common.common.workmanager.TaskScheduler;
import com.common.route.privacy.NewGDPRDelegate;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

class UpdateFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {

  final UmpHelper helper;
  private final long startTime;
  final ConsentInformation information;
  final Context context;
  final NewGDPRDelegate delegate;
  private final Handler handler;

  UpdateFailureListener(UmpHelper helper, Handler handler, long startTime,
          ConsentInformation consentInformation, Context context, NewGDPRDelegate delegate) {
    this.helper = helper;
    this.handler = handler;
    this.startTime = startTime;
    this.information = consentInformation;
    this.context = context;
    this.delegate = delegate;
  }

  @Override
  public void onConsentInfoUpdateFailure(@NonNull FormError formError) {
    // Handle the failure of updating user consent information.
    helper.logDebug("onConsentInfoUpdateFailure ");
    // Cancels this request's timeout so it cannot fire after this callback.
    handler.removeCallbacksAndMessages(null);
    final double requestDuration = (System.currentTimeMillis() - startTime);
    BackgroundTask task = new UpdateFailureTask(this, "UmpHelper",
            requestDuration);
    TaskScheduler.runTask(task);
    // Skipped when the timeout has already completed the delegate.
    if (!helper.requestTimedOut) {
      delegate.onComplete(0, 0, "onConsentInfoUpdateFailure");
    }
  }
}
