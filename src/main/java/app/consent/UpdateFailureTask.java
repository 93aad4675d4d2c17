/*
 * Background work for a failed consent update: reports the duration as a failure and refreshes
 * consent as event type 0, which reports no properties event.
 */
package app.consent;

import com.common.common.workmanager.BackgroundTask;
import com.common.game.GameBridge;

class UpdateFailureTask extends BackgroundTask {

  private final UpdateFailureListener listener;
  private final double duration;

  UpdateFailureTask(UpdateFailureListener updateFailureListener, String name, double requestDuration) {
    super(name);
    this.listener = updateFailureListener;
    this.duration = requestDuration;
  }

  @Override
  protected void execute() {
    listener.helper.reportRequestDuration(duration, false);
    listener.helper.updateConsent(listener.information.isConsentFormAvailable(), listener.context, 0);
    // Runs after updateConsent so GameBridge receives the flag just cached.
    GameBridge.setGdprConsent(listener.helper.isGdprConsent(listener.context));
  }
}
