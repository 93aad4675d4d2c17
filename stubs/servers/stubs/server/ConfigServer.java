// Stand-in for the online config server, on 127.0.0.1. A form POST (appKey, channel, appVersion,
// requestHash) to any path but /oss/ is answered with the parameters and AB values set by setConfig, in
// the shape OnlineConfigLoader reads: {"code":0,"requestHash","relationId","version","serverTime",
// "unchanged","params","abtest"}, with a new relation id in each answer (getRelationId gives the last).
// The request hash is the SHA-256 of params and abtest; when the app posts that hash the answer is
// "unchanged" with no params. GET /oss/<name> serves the files given by putFile. While
// setFail(true) holds it answers 500. It keeps the last form it was posted. It stops itself after LocalServer.LIFETIME_MS.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigServer extends LocalServer {

    private static final String OSS = "/oss/";

    private final Map<String, String> files = new ConcurrentHashMap<>();
    private volatile JsonObject params = new JsonObject();
    private volatile JsonObject abtest = new JsonObject();
    private volatile int version;
    private volatile boolean fail;
    private volatile Map<String, String> lastRequest;
    private volatile String relationId;

    public ConfigServer() throws IOException {
        server.createContext("/", this::config);
        server.createContext(OSS, this::oss);
    }

    public void setConfig(JsonObject params, JsonObject abtest) {
        this.params = params;
        this.abtest = abtest;
        version++;
    }

    public void putFile(String name, String content) {
        files.put(name, content);
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }

    public Map<String, String> getLastRequest() {
        return lastRequest;
    }

    public String getRelationId() {
        return relationId;
    }

    private void config(HttpExchange ex) throws IOException {
        if (fail) {
            reply(ex, 500, new byte[0]);
            return;
        }
        Map<String, String> form = readForm(ex);
        lastRequest = form;
        String hash = sha256(params.toString() + abtest.toString());
        boolean unchanged = hash.equals(form.get("requestHash"));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("requestHash", hash);
        relationId = UUID.randomUUID().toString();
        answer.addProperty("relationId", relationId);
        answer.addProperty("version", String.valueOf(version));
        answer.addProperty("serverTime", System.currentTimeMillis());
        answer.addProperty("unchanged", unchanged);
        if (!unchanged) {
            answer.add("params", params);
        }
        answer.add("abtest", abtest);
        reply(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void oss(HttpExchange ex) throws IOException {
        String content = files.get(ex.getRequestURI().getPath().substring(OSS.length()));
        reply(ex, content == null ? 404 : 200,
                content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
