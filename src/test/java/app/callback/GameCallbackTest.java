/*
 * Robolectric tests of GameCallbackHelper: which subclass getInstance() builds for the app type,
 * and which JSON messages and engine calls reach the GameBridge stub. setUp and helperFor clear
 * the static instance, so each test gets a helper built for the type it just set. tearDown
 * restores the saved type.
 */
package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.common.common.AppType;
import com.common.common.UserApp;
import com.common.game.GameBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameCallbackTest {

    /** Sets the app type as a game's Application subclass does. */
    static class GameApp extends UserApp {
        static void type(String type) {
            appType = type;
        }
    }

    /**
     * Holds the app type from before the test; tearDown restores it because appType is static and
     * outlives the test.
     */
    private String savedType;

    @Before
    public void setUp() {
        savedType = UserApp.getAppType();
        // Clears the singleton so the next getInstance call builds a new helper.
        GameCallbackHelper.instance = null;
        // GameBridge keeps messages and calls in lists that outlast a test, so both are emptied
        // first.
        GameBridge.getMessages().clear();
        GameBridge.getCalls().clear();
    }

    @After
    public void tearDown() {
        GameApp.type(savedType);
        GameCallbackHelper.instance = null;
    }

    private static GameCallbackHelper helperFor(String type) {
        GameApp.type(type);
        GameCallbackHelper.instance = null;
        return GameCallbackHelper.getInstance();
    }

    private static JSONObject last() throws Exception {
        List<String> messages = GameBridge.getMessages();
        // Returns the most recent message; this throws IndexOutOfBoundsException if none was sent.
        return new JSONObject(messages.get(messages.size() - 1));
    }

    @Test
    public void appTypePicksTheHelper() {
        assertEquals(GameAppCallbackHelper.class, helperFor(AppType.C_GAME_APP).getClass());
        assertEquals(CommonCallbackHelper.class, helperFor(AppType.U3D_GAME_APP).getClass());
    }

    @Test
    public void loginCodeMinusOneIsZeroOutsideU3d() throws Exception {
        helperFor(AppType.C_GAME_APP).onGameLogin(-1, "u");
        JSONObject message = last();
        assertEquals("11", message.getString("action"));
        // The C_GAME_APP helper sends login code -1 as 0 under action "11"; the U3D helper below
        // passes -1 through.
        assertEquals(0, message.getJSONObject("data").getInt("code"));
        assertEquals("u", message.getJSONObject("data").getString("userInfo"));

        helperFor(AppType.U3D_GAME_APP).onGameLogin(-1, "u");
        assertEquals(-1, last().getJSONObject("data").getInt("code"));
    }

    @Test
    public void listAndEmptyCallbacksReachTheBridge() throws Exception {
        GameCallbackHelper helper = helperFor(AppType.C_GAME_APP);
        List<Map<String, String>> orders = Collections.singletonList(Collections.singletonMap("orderId", "o1"));
        helper.onFailedOrdersByPlat(orders);
        JSONObject message = last();
        assertEquals("27", message.getString("action"));
        assertEquals("o1", message.getJSONArray("data").getJSONObject(0).getString("orderId"));

        helper.onBackKeyPressed();
        message = last();
        assertEquals("102", message.getString("action"));
        // has() together with isNull() checks that data is present as JSON null, not missing.
        assertTrue(message.has("data") && message.isNull("data"));
    }

    @Test
    public void hooksAndQueriesGoThroughTheEngine() {
        GameCallbackHelper helper = helperFor(AppType.U3D_GAME_APP);
        // Sets 7 as GameBridge's answer to queryStatus, which the helper returns.
        GameBridge.setAnswer("queryStatus", 7);
        assertEquals(7, helper.queryStatus(2));
        helper.notifyStatus("pay", 1, "ok");
        // The stub records each call as name[arguments], in call order.
        assertEquals(Arrays.asList("queryStatus[2]", "notifyStatus[pay, 1, ok]"), GameBridge.getCalls());
    }

    @Test
    public void releaseGivesANewHelper() {
        GameCallbackHelper helper = helperFor(AppType.U3D_GAME_APP);
        // After release, getInstance builds a fresh helper instead of returning the released one.
        helper.release();
        assertNotSame(helper, GameCallbackHelper.getInstance());
    }
}
