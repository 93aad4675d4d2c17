/*
 * Holds the process-wide consent state for the User Messaging Platform and drives consent requests
 * through it. requestConsentInfo starts a consent-info update whose success and failure listeners
 * cancel an optional three-second timeout, report duration and consent on a background task, and
 * then either show the consent form or complete the delegate. updateConsent is the single writer
 * of the cached GDPR and purpose-consent flags and persists them, while isGdprConsent and
 * isUmpUserConsent read the cache and fall back to the stored values. The listener classes read
 * requestTimedOut and consentString as package-private fields, so a listener skips the delegate
 * once the timeout has completed it.
 */
package app.consent;

import app.analytics.EventReporter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.common.common.AppConfig;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.DebugLog;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements GDPRProvider by mapping each provider call onto the UMP methods below; use
 * getInstance rather than constructing it.
 */
public class UmpHelper implements com.common.route.privacy.GDPRProvider {
  public static final String TAG = "UmpHelper";
  private static final String SP_IABTCF_PURPOSE_CONSENTS = "IABTCF_PurposeConsents";

  /**
   * Read once at construction; when true the launcher flow completes at once, and the first
   * privacy-options call requests consent info instead of showing the options form.
   */
  private final boolean skipGdpr;
  /**
   * Cached consent flags; null means updateConsent has not set them in this process, so the
   * readers fall back to the persisted values.
   */
  private Boolean gdprConsent = null;
  private Boolean umpConsent = null;
  private UmpResultListener resultListener;
  /**
   * Last purpose-consent string read by updateConsent; while it is null or empty, a type 1 update
   * still reports its launcher event and UpdateSuccessTask can still report the form event.
   */
  String consentString;
  /**
   * Cleared by the first showPrivacyOptions call that takes the skipGdpr branch, so later calls
   * show the options form.
   */
  private boolean firstRequest = true;
  /**
   * Reset at the start of each requestConsentInfo and set by the timeout; the listeners skip their
   * delegate call once it is true.
   */
  boolean requestTimedOut;

  private static UmpHelper instance;

  private UmpHelper() {
    skipGdpr = AppConfig.getBoolean("", false);
  }

  /**
   * Lazily creates the single instance that every listener reaches through its helper field.
   */
  public static synchronized UmpHelper getInstance() {
    if (instance == null) {
      synchronized (UmpHelper.class) {
        if (instance == null) {
          instance = new UmpHelper();
        }
      }
    }
    return instance;
  }

  final void logDebug(String content) {
    DebugLog.log(TAG, content);
  }

  /**
   * eventType 1 comes from the form-dismissed path, 2 from the privacy-options path and 0 from the
   * background tasks; only 1 and 2 can report the properties event.
   */
  final void updateConsent(Boolean consent, Context context, int eventType) {
    String purposeConsents = "";
    // With a null context nothing is read, reported, cached or persisted.
    if (context != null) {
      SharedPreferences sharedPreferences =
              PreferenceManager.getDefaultSharedPreferences(context);
      try {
        purposeConsents =
                sharedPreferences.getString(SP_IABTCF_PURPOSE_CONSENTS, "");
      } catch (Exception e) {
      }

      // Type 1 reports, and may notify the result listener, only while no non-empty purpose string
      // has been cached, so a repeated launcher dismissal in one process stays silent.
      if ((eventType == 1) && (TextUtils.isEmpty(consentString))) {
        reportPropertiesEvent(eventType, purposeConsents);
        if (resultListener != null && consent) {
          resultListener.onResult();
        }
      } else if (eventType == 2) {
        reportPropertiesEvent(eventType, purposeConsents);
      }

      consentString = purposeConsents;
      // Only a leading '0' counts as no consent: '0110' gives false and '1110' gives true.
      umpConsent = !purposeConsents.startsWith("0");

      // A null consent, as passed by the privacy-options path, keeps the previous GDPR flag.
      if (consent != null) {
        gdprConsent = consent;
      }

      logDebug(gdprConsent + " mUserConsent: " + umpConsent);
      // Both flags are persisted so the readers can answer after a restart, before any update
      // runs.
      if (gdprConsent != null) {
        SharedPreferencesUtil.getInstance().setBooleanWithTag("", "", gdprConsent);
      }

      if (umpConsent != null) {
        SharedPreferencesUtil.getInstance().setBooleanWithTag("", "ump_user_consent",
                umpConsent);
      }
    }
  }

  /**
   * 发送测算事件
   */
  final void reportRequestDuration(double duration, boolean success) {
    // The duration is the millisecond difference computed by the listeners, so a 1.2 second
    // request is reported as 1200.0.
    Map<String, Object> properties = new HashMap<>(4);
    properties.put("result", success ? "success" : "fail");
    properties.put("_duration", duration);
    logDebug("properties: " + properties);
    EventReporter.report("gdpr_ump_request_duration", properties, 1);
  }

  /**
   * Tags the event with launcher for eventType 1 and game for any other type, alongside the raw
   * purpose-consent string.
   */
  private void reportPropertiesEvent(int eventType, String result) {
    Map<String, Object> properties = new HashMap<>(4);
    String key = "name";

    if (eventType == 1) {
      properties.put(key, "launcher");
    } else {
      properties.put(key, "game");
    }
    properties.put("result", result);
    logDebug("properties: " + properties);
    EventReporter.report("", properties, 1);
  }

  /**
   * Action 1 is reported when a consent form is available after a successful update, action 2 when
   * the privacy-options form closes without error.
   */
  final void reportFormEvent(int action) {
    Map<String, Object> properties = new HashMap<>(2);
    properties.put("", action);
    logDebug("properties: " + properties);
    EventReporter.report("", properties, 1);
  }

  /**
   * Returns false for a null context; otherwise the cached flag, or the persisted one defaulting
   * to false before any update in this process.
   */
  public boolean isGdprConsent(Context context) {
    if (context == null) {
      return false;
    }
    if (gdprConsent == null) {
      return SharedPreferencesUtil.getInstance().getBooleanWithTag("", "", false);
    }
    return gdprConsent;
  }

  /**
   * Unlike isGdprConsent, this defaults to true for a null context and when nothing is cached or
   * stored.
   */
  public boolean isUmpUserConsent(Context context) {
    if (context == null) {
      return true;
    }
    if (umpConsent == null) {
      return SharedPreferencesUtil.getInstance().getBooleanWithTag("", "ump_user_consent", true);
    }
    return umpConsent;
  }

  public void setResultListener(UmpResultListener listener) {
    resultListener = listener;
  }

  /**
   * With skipGdpr set the delegate completes at once with code 0 and no UMP request is made.
   */
  public void checkAndRequestConsent(Context context, NewGDPRDelegate delegate) {
    if (skipGdpr) {
      delegate.onComplete(0, 0, "acme proj, skip.");
      return;
    }
    //不需要去读gdpr状态值 requestConsentInfo过程中去读
    requestConsentInfo(context, delegate);
  }

  //原始默认逻辑 添加超时逻辑（3秒）
  public void requestConsentInfo(Context context, NewGDPRDelegate delegate) {
    // Cleared first so a flag set by an earlier request's timeout does not suppress this request's
    // delegate calls.
    requestTimedOut = false;
    ConsentRequestParameters params =
            new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

    ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context);
    // A fresh main-looper handler per request; the listeners call removeCallbacksAndMessages(null)
    // on it, which cancels only this request's timeout.
    Handler handler = new Handler(Looper.getMainLooper());
    // The timeout is scheduled only while the app is not in the foreground; after 3000 ms without
    // a listener cancelling it, the delegate completes with Timeout and later listener callbacks
    // skip the delegate.
    if (!com.common.common.act.v2.ForegroundTracker.getInstance().isForeground()) {
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          logDebug("requestTimeOut " );
          requestTimedOut = true;
          delegate.onComplete(0, 0, "Timeout");
        }
      },3*1000L);
    }
    // requestConsentInfoUpdate and the later form display need an Activity, so any other context
    // completes at once without a request.
    if (context instanceof Activity) {
      //记录调用ump耗时
      long totalStart = System.currentTimeMillis();
      consentInformation.requestConsentInfoUpdate(
              ((Activity) context),
              params,
              new UpdateSuccessListener(this, handler, totalStart, consentInformation,
                      context, delegate), new UpdateFailureListener(this, handler, totalStart, consentInformation, context, delegate));
    } else {
      handler.removeCallbacksAndMessages(null);
      delegate.onComplete(0,0,"Activity 为空");
    }
  }

  public void showPrivacyOptions(final Context context, final int code, final String action,
          NewGDPRDelegate delegate) {
    if (context instanceof Activity) {
      // Only the first call with skipGdpr set runs the full consent request; a non-Activity
      // context does nothing and never completes the delegate.
      if (skipGdpr && firstRequest) {
        firstRequest = false;
        requestConsentInfo(context,delegate);
      } else {
        UserMessagingPlatform.showPrivacyOptionsForm(
                ((Activity) context),
                new ConsentForm.OnConsentFormDismissedListener() {
                  @Override
                  public void onConsentFormDismissed(@Nullable FormError error) {
                    // On success the cache is refreshed with a null flag, which keeps the GDPR
                    // value but rereads the purpose string and reports the game event.
                    if (error == null) {
                      reportFormEvent(2);
                      updateConsent(null, context, 2);
                      delegate.onComplete(code, 0, "onConsentFormDismissed");
                    } else {
                      // On error the cache is left untouched and the delegate receives the form's
                      // error code.
                      logDebug(
                              "onConsentFormDismissed, formError getErrorCode: "
                                      + error.getErrorCode()
                                      + ", getMessage: "
                                      + error.getMessage());

                      delegate.onComplete(code, error.getErrorCode(), error.getMessage());
                    }
                  }
                });
      }
    }
  }

  @Override
  public void showGDPRInLauncher(Context context, NewGDPRDelegate delegate) {
    checkAndRequestConsent(context, delegate);
  }

  @Override
  public void showGDPRInApp(Context context, int guideLocation, String gameTag, NewGDPRDelegate delegate) {
    showPrivacyOptions(context, guideLocation, gameTag, delegate);
  }

  @Override
  public void setUmpResultListener(UmpResultListener listener) {
    setResultListener(listener);
  }

  @Override
  public boolean isSatisfiedGDPREngagement() {
    return isGdprConsent(com.common.common.AppContextHolder.getContext());
  }

  @Override
  public boolean isAllowShowPersonalAds(Context context) {
    return isUmpUserConsent(context);
  }

  @Override
  public void init(Context context) {
  }

  @Override
  public boolean locationInEeaOrUnknown() {
    // Reports whether a consent form is available, the same value the listeners store as the GDPR
    // flag.
    return UserMessagingPlatform.getConsentInformation(com.common.common.AppContextHolder.getContext()).isConsentFormAvailable();
  }

  @Override
  public boolean isUseUmp() {
    return true;
  }

  @Override
  public int getGDPRStateCode(Context context) {
    // Maps the GDPR flag to 1 for consent and 0 otherwise.
    return isGdprConsent(context) ? 1 : 0;
  }

  @Override
  public boolean canCollectDataInEEA(Context context) {
    return isGdprConsent(context);
  }
}
