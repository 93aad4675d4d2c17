/*
 * Drives OnlineConfigManager against a local ConfigServer whose URL is placed in the application
 * meta-data under OnlineConfigUrl. setUp nulls the singleton by reflection so each test gets a
 * fresh manager, registers a listener that counts successful loads, and clears the messages
 * GameBridge has collected; tearDown releases the manager and stops the server. Tests cover
 * caching of normal and AB parameters, parameters whose values are files fetched from the server,
 * the event filter fed by such a file, failed loads, and the load-state message sent to the game.
 * Results arrive on the main looper, so await polls while draining it.
 */
package app.onlineconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import app.analytics.EventFilterConfig;

import com.common.game.GameBridge;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.modules.FirebaseModule;
import stubs.server.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {

    private ConfigServer server;
    private OnlineConfigManager manager;
    /**
     * Counts success notifications only; a failed load leaves it unchanged, which the last test
     * checks.
     */
    private final AtomicInteger fired = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = new ConfigServer();
        server.start();
        // The singleton outlives a test; each test starts from a fresh one with this test's app.
        Field instance = OnlineConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = OnlineConfigManager.getInstance();
        manager.addConfigSuccessListener(fired::incrementAndGet);
        // GameBridge keeps messages in a static list, cleared so loadStateCode reads this test's
        // first message.
        GameBridge.getMessages().clear();
    }

    @After
    public void tearDown() {
        manager.release();
        server.stop();
    }

    /**
     * Until this runs there is no OnlineConfigUrl, which is why the first loadConfig call in the
     * caching test returns false.
     */
    private void pointAtServer() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("OnlineConfigUrl", "http://127.0.0.1:" + server.getPort() + "/config");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    /**
     * Up to 250 rounds of 20 ms, about five seconds, idling the main looper each round, then
     * asserts the condition.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * true from loadConfig only means a request was started; completion shows up when the success
     * counter reaches expectedFired.
     */
    private void load(int expectedFired) throws InterruptedException {
        assertTrue(manager.loadConfig(true));
        await(() -> fired.get() == expectedFired);
    }

    /**
     * The first message must have action 83; its data.code is 1 after a successful load and 0
     * after a failed one.
     */
    private static int loadStateCode() {
        JsonObject message = json(GameBridge.getMessages().get(0));
        assertEquals("83", message.get("action").getAsString());
        return message.getAsJsonObject("data").get("code").getAsInt();
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void loadCachesParamsAndSameHashKeepsThem() throws Exception {
        assertFalse(manager.loadConfig(true));
        pointAtServer();
        // speed is listed in both objects, yet every read returns fast, the value from the first
        // object.
        server.setConfig(json("{\"level\":\"3\",\"speed\":\"fast\"}"), json("{\"speed\":\"B\"}"));
        long before = System.currentTimeMillis();
        load(1);
        assertTrue(manager.isReady());
        assertEquals("3", manager.getParam("level"));
        assertEquals("fast", manager.getAllConfigs().get("speed"));
        // The server time must lie within 30 seconds of the local clock taken before the load.
        assertTrue(Math.abs(manager.getCurrentServerTime() - before) < 30000);
        // The first read of an AB parameter takes it out of the saved AB map.
        OnlineConfigCache saved = new OnlineConfigCache();
        saved.getParam("level");
        assertTrue(saved.getConfigMap().containsKey("speed"));
        assertEquals("fast", manager.getParam("speed"));
        saved = new OnlineConfigCache();
        saved.getParam("level");
        assertFalse(saved.getConfigMap().containsKey("speed"));

        // The second load sends the stored requestHash back, and the parameters still read the
        // same afterwards.
        load(2);
        assertEquals(manager.getRequestHash(), server.getLastRequest().get("requestHash"));
        assertEquals("3", manager.getParam("level"));
        assertEquals("fast", manager.getParam("speed"));
    }

    /**
     * Builds a config whose parameter is empty but listed in ossUrlParam, with paramValueMap
     * pointing it at a file on the local server; after a load the parameter reads as the file's
     * content.
     */
    private JsonObject ossConfig(String param, String file) {
        return json("{\"" + param + "\":\"\",\"ossUrlParam\":[\"" + param + "\"],\"paramValueMap\":{\"" + param
                + "\":\"http://127.0.0.1:" + server.getPort() + "/oss/" + file + "\"}}");
    }

    /**
     * Looks only at events sent since from, requires event exactly once there and returns the
     * values logged with it; events and values are indexed in step.
     */
    private static Map<String, Object> firstSent(String event, int from) {
        List<String> events = FirebaseModule.events.subList(from, FirebaseModule.events.size());
        assertEquals(1, Collections.frequency(events, event));
        return FirebaseModule.values.get(from + events.indexOf(event));
    }

    @Test
    public void ossParamIsReadBackAndOssAndFirstAbReadAreReported() throws Exception {
        pointAtServer();
        server.putFile("levels.json", "{\"n\":5}");
        server.setConfig(ossConfig("levels", "levels.json"), json("{\"color\":\"green\"}"));
        int mark = FirebaseModule.events.size();
        load(1);
        assertEquals("{\"n\":5}", manager.getParam("levels"));
        // Fetching the file logs remotecfg_oss carrying the server's relation id.
        assertEquals(server.getRelationId(), firstSent("remotecfg_oss", mark).get("relation_id"));
        // Two reads of color produce a single remotecfg_ab event, so only the first read of an AB
        // key is reported.
        manager.getParam("color");
        manager.getParam("color");
        Map<String, Object> abRead = firstSent("remotecfg_ab", mark);
        assertEquals("color", abRead.get("key"));
        assertEquals("green", abRead.get("value"));
    }

    @Test
    public void ossEventFilterFiltersWithTheFileContent() throws Exception {
        pointAtServer();
        server.putFile("filter.txt", "q");
        server.setConfig(ossConfig("nds_event_filter", "filter.txt"), new JsonObject());
        load(1);
        // The file content q becomes a filtered event name.
        assertTrue(EventFilterConfig.getInstance().isFiltered("q"));
    }

    @Test
    public void missingOssFileFailsTheLoad() throws Exception {
        pointAtServer();
        // Initialised before loading, so the failure state reaches the game as soon as the load
        // fails.
        manager.notifyInitialized();
        server.setConfig(ossConfig("levels", "none.json"), new JsonObject());
        assertTrue(manager.loadConfig(true));
        await(() -> GameBridge.getMessages().size() == 1);
        assertEquals(0, loadStateCode());
        // A failed load stores no request hash.
        assertNull(manager.getRequestHash());
    }

    @Test
    public void stateReachesGameAfterInitAndFailureKeepsParams() throws Exception {
        pointAtServer();
        server.setConfig(json("{\"level\":\"3\"}"), new JsonObject());
        load(1);
        // No state message is sent before notifyInitialized; the call then sends exactly one, with
        // code 1.
        assertTrue(GameBridge.getMessages().isEmpty());
        manager.notifyInitialized();
        assertEquals(1, GameBridge.getMessages().size());
        assertEquals(1, loadStateCode());

        GameBridge.getMessages().clear();
        server.setFail(true);
        // With the server failing, refresh reports code 0, the success count stays at 1 and the
        // cached level still reads 3.
        manager.refresh();
        await(() -> GameBridge.getMessages().size() == 1);
        assertEquals(0, loadStateCode());
        assertEquals(1, fired.get());
        assertEquals("3", manager.getParam("level"));
    }
}
