// Stand-in for the pay server that NetHelper posts to, on 127.0.0.1: it decodes and keeps the request's
// ENCODE_DATA and answers {"code","msg"} encrypted as NetHelper decrypts, with the code set by setAnswer
// ("0" by default). It stops itself after LocalServer.LIFETIME_MS.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public class PayServer extends LocalServer {

    private volatile String code = "0";
    private volatile String msg = "success";
    private volatile JsonObject lastRequest;

    public PayServer() throws IOException {
        server.createContext("/", this::handle);
    }

    public void setAnswer(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public JsonObject getLastRequest() {
        return lastRequest;
    }

    private void handle(HttpExchange ex) throws IOException {
        lastRequest = decodeRequest(ex);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        replyEncrypted(ex, answer);
    }
}
