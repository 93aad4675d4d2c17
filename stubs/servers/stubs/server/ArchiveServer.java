// Stand-in for the cloud-archive server (getData, reportData, delData) and the CDN that serves the
// archives, on 127.0.0.1. It decodes ENCODE_DATA, stores per dataKey the "" value it is sent and
// answers encrypted as FenriRexHelper decrypts. It stops itself after LIFETIME_MS.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ArchiveServer extends LocalServer {

    private static final String FILES = "/files/";

    private final Map<String, String> stored = new ConcurrentHashMap<>();

    public ArchiveServer() throws IOException {
        server.createContext("/FenriRexServ/device/", this::api);
        server.createContext(FILES, this::download);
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
        replyEncrypted(ex, answer);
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
}
