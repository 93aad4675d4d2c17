/*
 * Runs the cloud archive helper and NetHelper against local HTTP servers started for each test.
 * setUp maps the archive API host and its CDN host to the local ArchiveServer through the
 * volley.hostMap system property, so requests to those hosts land on it. Callbacks append their
 * arguments to results, and await polls that list while draining the main looper, where responses
 * are delivered. Tests check the callback code and message, the archive content, and Volley's
 * record of the most recent request's success and business name.
 */
package app.fenrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.model.BaseResponse;
import app.net.NetHelper;

import com.android.volley.Request;
import com.android.volley.RequestStatusRecord;
import com.android.volley.toolbox.Volley;
import com.common.common.givengift.net.NetCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.ArchiveServer;
import stubs.server.PayServer;

@RunWith(RobolectricTestRunner.class)
public class CloudArchiveTest {

    private ArchiveServer server;
    /**
     * Shared by every callback in a test, so counts passed to await are running totals, not
     * deltas.
     */
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new ArchiveServer();
        server.start();
        System.setProperty("volley.hostMap", "archive.gamesave.example:8637=127.0.0.1:" + server.getPort()
                + ",cdn-archive.gamesave.example=127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 250 times at 20 ms, about five seconds, idling the main looper each round; it
     * fails unless exactly count results arrived and otherwise returns the count-th one.
     */
    private Object[] await(int count) throws InterruptedException {
        for (int i = 0; i < 250 && results.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, results.size());
        return results.get(count - 1);
    }

    /**
     * Waits for exactly one more result and requires code 1. The payload holds a space and an
     * ampersand, which is why the server's stored copy is URL-decoded before comparing.
     */
    private void upload(String key) throws InterruptedException {
        FenriRexHelper.uploadArchive(key, "level=3&gold 50",
                (code, msg, dataKey) -> results.add(new Object[]{code, msg, dataKey}));
        assertEquals(1, await(results.size() + 1)[0]);
    }

    /**
     * Does not wait, so the caller chooses which result index to await.
     */
    private void get(String key) {
        FenriRexHelper.getFenriRex(key,
                (code, msg, dataKey, archive) -> results.add(new Object[]{code, msg, dataKey, archive}));
    }

    @Test
    public void uploadThenGetReturnsWhatTheServerStoredThroughTheDownload() throws Exception {
        upload("slot1");
        String stored = server.getStored("slot1");
        assertNotNull(stored);
        get("slot1");
        Object[] r = await(2);
        assertEquals(1, r[0]);
        assertEquals("get cloud archive success", r[1]);
        assertEquals(URLDecoder.decode(stored, "UTF-8"), r[3]);
        // The get ends with a CDN download, so Volley's most recent record is a successful request
        // named cdn_archive.
        RequestStatusRecord.RecentStatus recent = Volley.getRecentRequestInfo();
        assertTrue(recent.getRequestSuccess());
        assertEquals("cdn_archive", recent.getBizName());
    }

    @Test
    public void deleteLeavesNoDataForTheKey() throws Exception {
        upload("slot2");
        // This callback records only the code and message.
        FenriRexHelper.deleteArchive("slot2", (code, msg, dataKey) -> results.add(new Object[]{code, msg}));
        assertEquals(1, await(2)[0]);
        get("slot2");
        Object[] r = await(3);
        assertEquals(1, r[0]);
        // After deletion the get still succeeds with code 1 but reports empty data and an empty
        // archive string.
        assertEquals("get cloud archive success,data empty", r[1]);
        assertEquals("", r[3]);
    }

    @Test
    public void serverDownFailsTheGet() throws Exception {
        // With the server stopped the API request itself fails, so the most recent record is a
        // failed request named fenrirex.
        server.stop();
        get("slot3");
        Object[] r = await(1);
        assertEquals(0, r[0]);
        assertEquals("get cloud archive fail, reason：server interface fail", r[1]);
        assertFalse(Volley.getRecentRequestInfo().getRequestSuccess());
        assertEquals("fenrirex", Volley.getRecentRequestInfo().getBizName());
    }

    @Test
    public void netHelperParsesSuccessAndPassesOnErrorCodes() throws Exception {
        // The server reads orderId as a JSON member of the request body. A response with code "0"
        // goes to onSuccess; after setAnswer, the code "-3" and its message go to onFailed as
        // strings.
        PayServer pay = new PayServer();
        pay.start();
        try {
            String url = "http://127.0.0.1:" + pay.getPort() + "/pay/order";
            NetCallback<BaseResponse> callback = new NetCallback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    results.add(new Object[]{"ok", response.getCode(), response.getMsg()});
                }

                @Override
                public void onFailed(String code, String msg) {
                    results.add(new Object[]{"failed", code, msg});
                }
            };
            NetHelper.request(Collections.<String, Object>singletonMap("orderId", "A-1"), url, Request.Method.POST,
                    BaseResponse.class, callback);
            Object[] r = await(1);
            assertEquals("ok", r[0]);
            assertEquals("0", r[1]);
            assertEquals("A-1", pay.getLastRequest().get("orderId").getAsString());

            pay.setAnswer("-3", "order not found");
            NetHelper.request(Collections.<String, Object>singletonMap("orderId", "A-2"), url, Request.Method.POST,
                    BaseResponse.class, callback);
            r = await(2);
            assertEquals("failed", r[0]);
            assertEquals("-3", r[1]);
            assertEquals("order not found", r[2]);
            // Requests to this path are recorded under the pay business name.
            assertEquals("pay", Volley.getRecentRequestInfo().getBizName());
        } finally {
            pay.stop();
        }
    }
}
