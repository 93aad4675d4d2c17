/*
 * Chains the SDK calls so each step starts only inside the previous step's callback. onCreate
 * registers a config-success listener and starts the load; the listener asks for consent; the
 * consent callback logs an event and uploads an archive; the upload callback fetches the same slot
 * back; the fetch callback sends a game callback, shows an exit dialog and sets ExampleHost.done,
 * which ends the host's polling loop.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import app.callback.GameCallbackHelper;
import app.dialog.ExitDialog;
import app.fenrirex.FenriRexHelper;
import app.onlineconfig.OnlineConfigManager;
import app.privacy.GdprHelper;

import com.common.common.utils.AnalyticsEvents;

import java.util.HashMap;

/**
 * The activity a game would have: it calls a handful of the SDK's jobs in the order a game does
 * and prints each result as it comes back.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnlineConfigManager config = OnlineConfigManager.getInstance();
        // Registered before loadConfig is called, so the listener is in place before any result of
        // that load arrives.
        config.addConfigSuccessListener(() -> {
            print("online config loaded, level_count = " + config.getParam("level_count"));
            requestConsent();
        });
        print("online config load started: " + config.loadConfig(true));
    }

    private void requestConsent() {
        GdprHelper.showGdprInLauncher(this, (code, errorCode, msg) -> {
            print("consent done: " + msg + ", personal ads allowed = " + GdprHelper.isAllowPersonalAds(this));
            logAndSave();
        });
    }

    private void logAndSave() {
        HashMap<String, Object> values = new HashMap<>();
        values.put("level", 3);
        AnalyticsEvents.logEventWithMapDefault("level_up", values);
        print("event level_up logged");
        // The fetch is started only in the upload's callback, so it reads slot1 after the write of
        // {"coins":120} has been answered.
        FenriRexHelper.uploadArchive("slot1", "{\"coins\":120}", (code, msg, dataKey) -> {
            print("archive upload: " + code + " " + msg);
            FenriRexHelper.getFenriRex("slot1", (getCode, getMsg, key, archive) -> {
                print("archive fetch: " + getCode + " " + getMsg + " [" + archive + "]");
                finishRound();
            });
        });
    }

    private void finishRound() {
        GameCallbackHelper.getInstance().onGameLogin(0, "player-1");
        print("game callback 11 sent");
        ExitDialog dialog = new ExitDialog(this, android.R.style.Theme_Dialog);
        dialog.setPositiveListener(v -> print("exit confirmed"));
        dialog.show();
        print("exit dialog shown: " + dialog.isShowing());
        // Set last, after the dialog is shown, so the host's loop ends only once every step of the
        // chain has run.
        ExampleHost.done = true;
    }

    /**
     * Package-private and static so ExampleHost can print its final line with the same "[example]
     * " prefix.
     */
    static void print(String line) {
        System.out.println("[example] " + line);
    }
}
