/*
 * Exercises dialog and UI helpers inside Robolectric activities: the exit dialog's buttons and
 * lifecycle callbacks, MessageUtils dialogs on live and finishing activities, window brightness
 * clamping, the feedback screen opened from an application context, and log recording to a file.
 * Each test builds its own activities through activity(), so no dialog state carries over between
 * tests.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import app.device.LogRecorder;
import app.device.LogcatProviderImpl;
import app.provider.ServiceLocator;

import com.common.activity.FeedbackActivity;
import com.common.common.R;
import com.common.common.utils.BrightnessUtil;
import com.common.common.utils.MessageUtils;
import com.common.route.feedback.FeedBackProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates, starts and resumes a fresh activity on every call.
     */
    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void exitDialogButtonsAndLifecycle() {
        final List<String> seen = new ArrayList<>();
        ExitDialog dialog = new ExitDialog(activity(), android.R.style.Theme_Dialog);
        dialog.setPositiveListener(v -> seen.add("yes"));
        dialog.setStateListener(new LifecycleListener() {
            @Override
            public void onStart() {
                seen.add("start");
            }

            @Override
            public void onStop() {
                seen.add("stop");
            }
        });
        dialog.show();
        assertTrue(dialog.isShowing());
        // The expected order start, yes, stop shows that onStart fires on show before any click
        // and that onStop fires once, after the yes listener and when No closes the dialog.
        dialog.findViewById(R.id.com_exit_submityes_btn).performClick();
        dialog.findViewById(R.id.com_exit_submitno_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("start", "yes", "stop"), seen);
    }

    @Test
    public void messageDialogOnlyOnLiveActivity() {
        // A finishing activity gets no dialog at all, so none has been recorded yet.
        Activity finishing = activity();
        finishing.finish();
        DialogInterface.OnClickListener ok = (d, w) -> { };
        MessageUtils.getInstance().showDialog(finishing, "t", "msg", "OK", ok, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        MessageUtils.getInstance().showDialog(activity(), "t", "msg", "OK", ok, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("msg", shadowOf(dialog).getMessage().toString());
        // The neutral button reads Cancel even though only the OK label was passed in.
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
    }

    @Test
    public void brightnessIsClampedIntoTheWindow() {
        Activity activity = activity();
        // 150 is above the maximum of 100, so it is clamped: the window gets 1.0 and getBrightness
        // reports 100.
        BrightnessUtil.setBrightness(activity, 150);
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(100, BrightnessUtil.getBrightness(activity));
        // 0 is raised to 1 before the division, so 1 / 100 is what the window gets.
        BrightnessUtil.setBrightness(activity, 0);
        assertEquals(0.01f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void feedbackOpensItsActivityFromTheApp() {
        // Started from the application rather than from an activity, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        ServiceLocator.getInstance().getProvider(FeedBackProvider.class).showFeedback(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The started intent builds the feedback screen, whose first content child is a TextView
        // showing the feedback_message string.
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        ViewGroup content = feedback.findViewById(android.R.id.content);
        assertEquals(app.getString(R.string.feedback_message), ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void debugLogLinesReachTheLogFileOnceRecording() throws Exception {
        // Recording has to start before the log call; the file in the app's files directory then
        // holds the tagged line written by showLogcatView.
        new LogRecorder().startRecord(app);
        new LogcatProviderImpl().showLogcatView();
        File file = new File(app.getFilesDir(), "common_log.txt");
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                .contains("COM-LogcatProvider: showLogcatView"));
    }
}
