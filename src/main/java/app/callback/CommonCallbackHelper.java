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
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    @Override
    public void notifyStatus(String s2, int i, String s22) {
        GameBridge.notifyStatus(s2, i, s22);
    }

    @Override
    public void dispatchMessage(String s2) {
        GameBridge.onCallback(s2);
    }

    @Override
    public void notifyGameEvent(String s2, String s22) {
        GameBridge.notifyGameEvent(s2, s22);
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
    public int queryStatus(int i) {
        return GameBridge.queryStatus(i);
    }

    @Override
    public int submitRequest(int i, String s2) {
        return GameBridge.submitRequest(i, s2);
    }

    @Override
    public void applyDisplayMode(int i) {
        GameBridge.applyDisplayMode(i);
    }

    @Override
    public boolean isSupported() {
        return GameBridge.isSupported();
    }

    @Override
    protected void sendCallbackMessage(String str, HashMap<String, Object> parameterHashMap) {
        send(str, parameterHashMap);
    }

    @Override
    protected void sendListCallback(String action, List<Map<String, String>> parameterHashMap) {
        send(action, parameterHashMap);
    }

    private void send(String action, Object data) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("action", action);
        message.put("data", data);
        dispatchMessage(GSON.toJson(message));
    }
}
