/*
 * Exercises the consent flow of the UmpHelper singleton and GdprHelper under Robolectric, with a
 * ConsentInformation whose update can be told to fail or to hold. Each test records every
 * completion the NewGDPRDelegate receives as a "code,errorCode,msg" string. It drives the consent
 * dialog by clicking its positive or negative button, then checks the stored choice. setUp resets
 * the shared singleton and starts a fresh activity; tearDown clears the static error and hold
 * flags so they do not reach the next test.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.privacy.GdprHelper;
import app.privacy.PrivacyHelper;

import com.common.common.act.v2.ForegroundTracker;
import com.common.game.GameBridge;
import com.common.route.privacy.NewGDPRDelegate;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * Each delegate call appends one entry, so the list's size and order show how often and in
     * which order the flow completed; a second completion for one request would appear as an extra
     * entry.
     */
    private final List<String> completions = new ArrayList<>();
    /**
     * A call with code 0, error code 0 and message onConsentFormDismissed becomes
     * "0,0,onConsentFormDismissed".
     */
    private final NewGDPRDelegate delegate = (code, errorCode, msg) -> completions.add(code + "," + errorCode + "," + msg);
    /**
     * The same instance serves every test, which is why setUp resets its fields before each one.
     */
    private final UmpHelper ump = UmpHelper.getInstance();
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        // a fresh launch: the singleton has seen no consent and no timeout yet
        ump.consentString = null;
        // A timeout in one test would otherwise carry over to the next through the shared
        // singleton.
        ump.requestTimedOut = false;
        // setup() creates, starts and resumes the activity, so the flows below see a started,
        // visible activity.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Reset in tearDown rather than inside tests, so a failing assertion cannot leave the
        // static flags set.
        ConsentInformation.setUpdateError(null);
        ConsentInformation.setHoldUpdates(false);
        controller.close();
    }

    /**
     * Runs posted main-thread work, waits for the update's worker thread, then idles again so
     * callbacks it posted back to the main looper are delivered; one idle alone would miss them.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200); // the background task of the update
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses a button of the most recent AlertDialog and lets the resulting callbacks run; it
     * throws if no dialog has been shown yet.
     */
    private static void click(int button) throws InterruptedException {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void consentInLauncherReachesGameAndListener() throws Exception {
        // A one-element array, because the lambda cannot assign to a plain local boolean.
        boolean[] resultFired = {false};
        GdprHelper.setUmpResultListener(() -> resultFired[0] = true);
        GdprHelper.showGdprInLauncher(activity, delegate);
        idle();
        click(AlertDialog.BUTTON_POSITIVE);

        assertEquals(Arrays.asList("0,0,onConsentFormDismissed"), completions);
        assertTrue(ump.isUmpUserConsent(activity));
        assertEquals(Boolean.TRUE, GameBridge.getGdprConsent());
        assertTrue(resultFired[0]);
    }

    @Test
    public void refusalDeniesPersonalAds() throws Exception {
        // Declining still completes normally with the dismissal message; the refusal shows only in
        // the stored state, which then denies personalised ads.
        ump.checkAndRequestConsent(activity, delegate);
        idle();
        click(AlertDialog.BUTTON_NEGATIVE);

        assertEquals(Arrays.asList("0,0,onConsentFormDismissed"), completions);
        assertFalse(ump.isUmpUserConsent(activity));
        assertFalse(GdprHelper.isAllowPersonalAds(activity));
    }

    @Test
    public void privacyOptionsChangeTheChoice() throws Exception {
        // The test clicks without idling first, so it relies on the dialog already being shown
        // when showGdprInApp returns.
        GdprHelper.showGdprInApp(activity, 7, "menu", delegate);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(ump.isUmpUserConsent(activity));
        GdprHelper.showGdprInApp(activity, 7, "menu", delegate);
        click(AlertDialog.BUTTON_POSITIVE);

        assertTrue(ump.isUmpUserConsent(activity));
        // The code 7 passed to showGdprInApp comes back as the code of both completions.
        assertEquals(Arrays.asList("7,0,onConsentFormDismissed", "7,0,onConsentFormDismissed"), completions);
    }

    @Test
    public void failedUpdateCompletesWithoutForm() throws Exception {
        // The FormError carries code 2, yet the completion reports error code 0 and the failure
        // callback's name rather than the error's own code or message.
        ConsentInformation.setUpdateError(new FormError(2, "offline"));
        ump.checkAndRequestConsent(activity, delegate);
        idle();

        assertEquals(Arrays.asList("0,0,onConsentInfoUpdateFailure"), completions);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void nonActivityContextCompletesAtOnce() {
        // An Application is not an Activity, so the flow completes synchronously without any idle;
        // only the prefix is fixed, not the message.
        GdprHelper.showGdprInLauncher(RuntimeEnvironment.getApplication(), delegate);

        assertEquals(1, completions.size());
        assertTrue(completions.get(0).startsWith("0,0,"));
    }

    @Test
    public void backgroundUpdateTimesOutOnce() throws Exception {
        // Stopping this activity and draining the tracker puts the app in the background, the case
        // this test covers.
        controller.pause().stop();
        while (ForegroundTracker.getInstance().isForeground()) { // activities other tests left started
            ForegroundTracker.getInstance().onActivityStopped(activity);
        }
        // Holding updates keeps the consent info update from finishing, so only the timeout can
        // complete the flow.
        ConsentInformation.setHoldUpdates(true);
        ump.checkAndRequestConsent(activity, delegate);
        // Nothing is reported after 2900 ms and the Timeout completion arrives within the next 100
        // ms, which pins the deadline at 3000 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(completions.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("0,0,Timeout"), completions);

        // Releasing the held update after the timeout must not add a second completion.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABTCF_PurposeConsents", "1").apply();
        ConsentInformation.setHoldUpdates(false);
        idle();
        assertEquals(Arrays.asList("0,0,Timeout"), completions);

        // A new request after the timeout completes again, so the timeout blocks only the late
        // result of the request it ended.
        ConsentInformation.setUpdateError(new FormError(2, "offline"));
        ump.checkAndRequestConsent(activity, delegate);
        idle();
        assertEquals(Arrays.asList("0,0,Timeout", "0,0,onConsentInfoUpdateFailure"), completions);
    }

    @Test
    public void privacyPolicyOpensConfiguredPage() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("PrivacyPolicyUrl", "https://example.org/privacy");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        PrivacyHelper.gotoPrivacyPolicyStatic(activity);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/privacy", intent.getDataString());
        // With that meta-data present, isShowPrivacy reports true.
        assertTrue(PrivacyHelper.isShowPrivacy(app));
    }
}
