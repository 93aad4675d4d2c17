// Stand-in for the cloud-archive server (getData, reportData, delData) and the CDN that serves the
// archives, on 127.0.0.1. It decodes ENCODE_DATA, stores per dataKey the "" value it is sent and
// answers encrypted as FenriRexHelper decrypts. It stops itself after LIFETIME_MS.
package stubs.server;

import com.common.common.utils.CipherUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class ArchiveServer {

    static final long LIFETIME_MS = 10 * 60 * 1000;
    private static final String FILES = "/files/";

    private final HttpServer server;
    private final Map<String, String> stored = new ConcurrentHashMap<>();

    public ArchiveServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 8);
        server.createContext("/FenriRexServ/device/", this::api);
        server.createContext(FILES, this::download);
    }

    public void start() {
        startAndStopLater(server);
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getStored(String dataKey) {
        return stored.get(dataKey);
    }

    private void api(HttpExchange ex) throws IOException {
        JsonObject req = decodeRequest(ex);
        String path = ex.getRequestURI().getPath();
        String dataKey = req.has("dataKey") ? req.get("dataKey").getAsString() : "";
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "0000");
        if (path.endsWith("/reportData")) {
            stored.put(dataKey, req.has("") ? req.get("").getAsString() : "");
        } else if (path.endsWith("/getData")) {
            if (stored.containsKey(dataKey)) {
                JsonObject data = new JsonObject();
                data.addProperty("downloadUrl", FILES.substring(1) + URLEncoder.encode(dataKey, "UTF-8"));
                answer.add("data", data);
            } else {
                answer.addProperty("code", "-10");
            }
        } else if (path.endsWith("/delData")) {
            String keys = req.has("dataKeys") ? req.get("dataKeys").getAsString() : "";
            for (String key : keys.split(",")) {
                stored.remove(key);
            }
        } else {
            reply(ex, 404, new byte[0]);
            return;
        }
        reply(ex, 200, CipherUtils.encrypt(answer.toString(), "").getBytes(StandardCharsets.UTF_8));
    }

    // Serves an archive as it was stored: the app URL-encodes it before the upload and decodes the download.
    private void download(HttpExchange ex) throws IOException {
        String dataKey = URLDecoder.decode(ex.getRequestURI().getRawPath().substring(FILES.length()), "UTF-8");
        String content = stored.get(dataKey);
        if (content == null) {
            reply(ex, 404, new byte[0]);
        } else {
            reply(ex, 200, content.getBytes(StandardCharsets.UTF_8));
        }
    }

    static void startAndStopLater(final HttpServer server) {
        server.start();
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                server.stop(0);
            }
        }, LIFETIME_MS);
    }

    // The form's ENCODE_DATA is Base64 of the app's encrypted JSON.
    static JsonObject decodeRequest(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals("ENCODE_DATA")) {
                String cipher = new String(Base64.getDecoder().decode(URLDecoder.decode(kv[1], "UTF-8")),
                        StandardCharsets.UTF_8);
                return JsonParser.parseString(CipherUtils.decrypt(cipher, "", "0000000000000000"))
                        .getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
