// Stand-in for the RequestQueue class of the app's fork of the Volley HTTP library: it runs each request
// with HttpURLConnection on a background thread and delivers the outcome on the main looper.
// The system property volley.hostMap ("host[:port]=host:port,...") sends a mapped URL to the other
// host over plain http.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "volley-network");
        t.setDaemon(true);
        return t;
    });

    public <T> Request<T> add(final Request<T> request) {
        executor.execute(() -> perform(request));
        return request;
    }

    private <T> void perform(final Request<T> request) {
        NetworkResponse response = null;
        try {
            HttpURLConnection c = (HttpURLConnection) mapUrl(request.getUrl()).openConnection();
            // These are fixed 10 s timeouts with a single attempt, unlike public Volley, whose
            // default retry policy waits 2500 ms and retries once.
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setRequestMethod(request.getMethod() == Request.Method.POST ? "POST" : "GET");
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                // the names of the app's hidden headers arrive empty; HttpURLConnection refuses those
                if (!TextUtils.isEmpty(header.getKey())) {
                    c.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            Map<String, String> params = request.getParams();
            if (params != null) {
                byte[] body = encodeParams(params);
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = c.getResponseCode();
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
                if (h.getKey() != null && !h.getValue().isEmpty()) {
                    headers.put(h.getKey(), h.getValue().get(0));
                }
            }
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            response = new NetworkResponse(status, in == null ? new byte[0] : in.readAllBytes(), headers);
            c.disconnect();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP status " + status);
            }
            final Response<T> parsed = request.parseNetworkResponse(response);
            RequestStatusRecord.record(true, request.getBizName());
            new Handler(Looper.getMainLooper()).post(() -> request.deliverResponse(parsed.result));
        } catch (Exception e) {
            final VolleyError error = e instanceof VolleyError ? (VolleyError) e : new VolleyError(response, e);
            RequestStatusRecord.record(false, request.getBizName());
            new Handler(Looper.getMainLooper()).post(() -> request.deliverError(error));
        }
    }

    /**
     * Public Volley has no host map. An entry matches the host, or host:port, exactly as the URL
     * writes it, so a port-less entry misses a URL that names its port. The mapped URL keeps the
     * path and query but uses plain http.
     */
    private static URL mapUrl(String url) throws IOException {
        URL u = new URL(url);
        String hostMap = System.getProperty("volley.hostMap", "");
        String from = u.getPort() == -1 ? u.getHost() : u.getHost() + ":" + u.getPort();
        for (String entry : hostMap.split(",")) {
            String[] pair = entry.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(from)) {
                return new URL("http://" + pair[1] + u.getFile());
            }
        }
        return u;
    }

    private static byte[] encodeParams(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(p.getValue(), "UTF-8"));
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }
}
