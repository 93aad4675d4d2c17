/*
 * Handles a successful consent-info update: it cancels the request's timeout, schedules an
 * UpdateSuccessTask with the elapsed milliseconds, and asks UMP to load and show the consent form
 * if required, with FormDismissedListener completing the delegate afterwards. It keeps helper,
 * information, context and delegate as package fields so the task and the dismissed listener can
 * reach them.
 */
package app.consent;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.common.common.workmanager.BackgroundTask;
import com.common.common.workmanager.TaskScheduler;
import com.common.route.privacy.NewGDPRDelegate;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

class UpdateSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

  final UmpHelper helper;
  private final long startTime;
  final ConsentInformation information;
  final Context context;
  final NewGDPRDelegate delegate;
  private final Handler handler;

  UpdateSuccessListener(UmpHelper helper, Handler handler, long startTime,
          ConsentInformation consentInformation, Context context, NewGDPRDelegate delegate) {
    this.helper = helper;
    this.handler = handler;
    this.startTime = startTime;
    this.information = consentInformation;
    this.context = context;
    this.delegate = delegate;
  }

  @Override
  public void onConsentInfoUpdateSuccess() {
    helper.logDebug("onConsentInfoUpdateSuccess ");
    handler.removeCallbacksAndMessages(null);
    //记录调用ump耗时
    final double requestDuration =( System.currentTimeMillis() - startTime);
    BackgroundTask task = new UpdateSuccessTask(this, "UmpHelper",
            requestDuration);
    TaskScheduler.runTask(task);
    // The context was checked to be an Activity in requestConsentInfo before this listener was
    // created.
    UserMessagingPlatform.loadAndShowConsentFormIfRequired(((Activity) context),
            new FormDismissedListener(this));
  }
}
