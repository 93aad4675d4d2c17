/*
 * Both message kinds end in send: it puts the action and the data into an insertion-ordered map,
 * serialises it with a Gson that writes nulls, and hands the text to dispatchMessage, which passes
 * it to GameBridge.onCallback. Every other hook forwards its arguments unchanged to the GameBridge
 * method of the same name and returns that method's result. release only clears the static
 * instance field that GameCallbackHelper declares.
 */
package app.callback;

import com.common.game.GameBridge;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands callbacks to the game through GameBridge: each action and its payload go as one JSON text,
 * {"action":"...","data":...}, with a null payload kept as null. The engine hooks and queries go to
 * the bridge's member of the same name.
 */
public class CommonCallbackHelper extends GameCallbackHelper {
    /**
     * serializeNulls also keeps null values inside a params map, e.g. {"uid":null} stays in the
     * JSON instead of being dropped.
     */
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    @Override
    public void notifyStatus(String name, int code, String message) {
        GameBridge.notifyStatus(name, code, message);
    }

    @Override
    public void dispatchMessage(String message) {
        // send goes through this overridable method rather than calling GameBridge directly, so a
        // subclass that overrides dispatchMessage sees every message.
        GameBridge.onCallback(message);
    }

    @Override
    public void notifyGameEvent(String event, String value) {
        GameBridge.notifyGameEvent(event, value);
    }

    @Override
    public void release() {
        instance = null;
    }

    @Override
    public int getState() {
        return GameBridge.getState();
    }

    @Override
    public int getVersion() {
        return GameBridge.getVersion();
    }

    @Override
    public int queryStatus(int id) {
        return GameBridge.queryStatus(id);
    }

    @Override
    public int submitRequest(int id, String request) {
        return GameBridge.submitRequest(id, request);
    }

    @Override
    public void applyDisplayMode(int mode) {
        GameBridge.applyDisplayMode(mode);
    }

    @Override
    public boolean isSupported() {
        return GameBridge.isSupported();
    }

    @Override
    protected void sendCallbackMessage(String action, HashMap<String, Object> params) {
        send(action, params);
    }

    @Override
    protected void sendListCallback(String action, List<Map<String, String>> list) {
        send(action, list);
    }

    private void send(String action, Object data) {
        // LinkedHashMap keeps "action" ahead of "data": send("login", {uid=1}) yields
        // {"action":"login","data":{"uid":1}}.
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("action", action);
        message.put("data", data);
        dispatchMessage(GSON.toJson(message));
    }
}
