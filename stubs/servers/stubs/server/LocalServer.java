// Base of the server stand-ins: a JDK HttpServer on 127.0.0.1 at a free port, which stops itself
// after LIFETIME_MS, with the reading and answering its subclasses share.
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
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses add their contexts to server in their constructors, before start runs; start also
 * arms a daemon timer that stops the server, and getPort reports the port the system picked for
 * the 0 given to create.
 */
public abstract class LocalServer {

    static final long LIFETIME_MS = 10 * 60 * 1000;

    protected final HttpServer server;

    protected LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 8);
    }

    public void start() {
        server.start();
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                server.stop(0);
            }
        }, LIFETIME_MS);
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    static Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length == 2 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return form;
    }

    // The form's ENCODE_DATA is Base64 of the app's encrypted JSON.
    static JsonObject decodeRequest(HttpExchange ex) throws IOException {
        String encoded = readForm(ex).get("ENCODE_DATA");
        if (encoded == null) {
            return new JsonObject();
        }
        String cipher = new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
        return JsonParser.parseString(CipherUtils.decrypt(cipher, "", "0000000000000000")).getAsJsonObject();
    }

    static void replyEncrypted(HttpExchange ex, JsonObject answer) throws IOException {
        reply(ex, 200, CipherUtils.encrypt(answer.toString(), "").getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
