// Stand-in for the pay server that NetHelper posts to, on 127.0.0.1: it decodes and keeps the request's
// ENCODE_DATA and answers {"code","msg"} encrypted as NetHelper decrypts, with the code set by setAnswer
// ("0" by default). It stops itself after ArchiveServer.LIFETIME_MS.
package stubs.server;

import com.common.common.utils.CipherUtils;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class PayServer {

    private final HttpServer server;
    private volatile String code = "0";
    private volatile String msg = "success";
    private volatile JsonObject lastRequest;

    public PayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 8);
        server.createContext("/", this::handle);
    }

    public void start() {
        ArchiveServer.startAndStopLater(server);
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void setAnswer(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public JsonObject getLastRequest() {
        return lastRequest;
    }

    private void handle(HttpExchange ex) throws IOException {
        lastRequest = ArchiveServer.decodeRequest(ex);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        ArchiveServer.reply(ex, 200, CipherUtils.encrypt(answer.toString(), "").getBytes(StandardCharsets.UTF_8));
    }
}
