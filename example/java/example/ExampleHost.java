/*
 * Runs one end-to-end pass of GameActivity under Robolectric. main runs the single test through
 * JUnitCore and exits with 0 or 1. run starts both local servers, seeds the config with
 * level_count, routes the archive hosts to the local archive port and writes OnlineConfigUrl into
 * the app's meta-data, all before the activity is built. It then pumps the main looper until
 * GameActivity sets the shared done flag or about ten seconds pass, clicking the positive button
 * of any dialog that is showing.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.ArchiveServer;
import stubs.server.ConfigServer;

/**
 * The host's part: Robolectric stands in for the device. It starts the stand-in servers on
 * 127.0.0.1, points the SDK at them, opens GameActivity once and answers the consent dialog as a
 * player would. Run it with main (see the README); it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * Set by GameActivity.finishRound and read by the polling loop; volatile so a write made on
     * any thread is seen by the loop.
     */
    static volatile boolean done;

    public static void main(String[] args) {
        // Set before runClasses so it is already in place when the Robolectric runner starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        org.junit.runner.Result result = JUnitCore.runClasses(ExampleHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[example] failed: " + failure.getMessage());
        }
        // Exit code 0 only when the test passed; System.exit also ends the JVM even if server or
        // pool threads are still alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ConfigServer config = new ConfigServer();
        ArchiveServer archive = new ArchiveServer();
        config.start();
        archive.start();
        JsonObject params = new JsonObject();
        params.addProperty("level_count", "40");
        config.setConfig(params, new JsonObject());
        String archiveHost = "127.0.0.1:" + archive.getPort();
        // Comma-separated host=target pairs: the first key keeps port 8637, the second names a
        // host without a port, and both point at the one local archive server.
        System.setProperty("volley.hostMap", "archive.gamesave.example:8637=" + archiveHost
                + ",cdn-archive.gamesave.example=" + archiveHost);
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("OnlineConfigUrl", "http://127.0.0.1:" + config.getPort() + "/config");
        // Written before buildActivity, because AppConfig reads OnlineConfigUrl from this
        // meta-data through getApplicationInfo when the load starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        // setup takes the activity through create, start and resume, so onCreate starts the config
        // load here.
        Robolectric.buildActivity(GameActivity.class).setup();
        // At most 500 rounds of a 20 ms sleep, about 10 seconds plus idle time; the loop ends
        // early once done is set.
        for (int i = 0; i < 500 && !done; i++) {
            Thread.sleep(20);
            // Runs the tasks posted to the main looper on this thread, such as the load state that
            // OnlineConfigLoader.finish posts, so the callback chain can move on.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // A dialog that is no longer showing is skipped, so an answered consent dialog is not
            // clicked again on later rounds.
            if (consent != null && consent.isShowing()) {
                consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        // Stopped before the done check, so the servers stop whether the loop finished or timed
        // out.
        config.stop();
        archive.stop();
        GameActivity.print(done ? "all calls answered" : "timed out");
        if (!done) {
            throw new AssertionError("the example did not finish");
        }
    }
}
