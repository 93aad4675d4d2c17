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
 * {"action":"...","data":...}, with a null payload kept as null.
 */
public class CommonCallbackHelper extends GameCallbackHelper {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    @Override
    public void notifyStatus(String s2, int i, String s22) {
        dispatchMessage(s2 + " " + i + " " + s22);
    }

    @Override
    public void dispatchMessage(String s2) {
        GameBridge.onCallback(s2);
    }

    @Override
    public void notifyGameEvent(String s2, String s22) {
        dispatchMessage(s2 + " " + s22);
    }

    @Override
    public void release() {
        GameBridge.getMessages().clear();
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public int queryStatus(int i) {
        return 0;
    }

    @Override
    public int submitRequest(int i, String s2) {
        dispatchMessage(i + " " + s2);
        return 0;
    }

    @Override
    public void applyDisplayMode(int i) {
        logDebug("applyDisplayMode " + i);
    }

    @Override
    public boolean isSupported() {
        return true;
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
