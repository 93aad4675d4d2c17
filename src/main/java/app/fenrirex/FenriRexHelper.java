/*
 * Talks to a remote save-archive service to fetch, delete and upload one archive text per dataKey,
 * and reports each outcome asynchronously through a callback. Each of the three POST calls fills a
 * map with the key, app id and device id. getParams serializes that map with Gson, passes it
 * through jniCall("3", ...) and EncodeUtils, and sends it as the ENCODE_DATA form field on the
 * shared Volley queue. Reply bodies are read as UTF-8, decrypted with CipherUtils and parsed as
 * JSON, where code "0000" means success. Fetching takes two requests: the first reply names a
 * downloadUrl, then downloadFile GETs that file from the CDN host and URL-decodes it, undoing the
 * URL-encoding uploadArchive applies.
 */
package app.fenrirex;

import android.text.TextUtils;

import app.codec.StringDecoder;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.common.AppContextHolder;
import com.common.common.utils.CipherUtils;
import com.common.common.utils.EncodeUtils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.DebugLog;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FenriRexHelper {

    private static final String secretKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * code is 1 on success and 0 on any failure; success includes the case where no archive is
     * stored, and archive is empty both then and on failure.
     */
    public interface ArchiveCallback {
        void onResult(int code, String msg, String dataKey, String archive);
    }

    /**
     * code is 1 when the server answered with code "0000" and 0 otherwise; dataKey echoes the
     * caller's key.
     */
    public interface ResultCallback {
        void onResult(int code, String msg, String dataKey);
    }

    /**
     * Returns at once after queuing the request; callback runs later, once, either from this
     * request's listeners or, when a downloadUrl comes back, from downloadFile.
     */
    public static void getFenriRex(final String dataKey, final ArchiveCallback callback) {
        // Final because getParams, called by Volley when it builds the body, reads this map from
        // the anonymous request.
        final Map<String, Object> param = new HashMap<>();
        param.put("dataKey", dataKey);
        param.put("", AppContextHolder.getAppId());
        param.put("deviceId", DevicesUtils.getDeviceId());

        VolleySingleton.getInstance(AppContextHolder.getContext()).getRequestQueue().add(
                new StringRequest(Request.Method.POST,
                        "https://archive.gamesave.example:8637/FenriRexServ/device/getData",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                // A null or empty body counts as an interface failure, and that
                                // includes the null parseNetworkResponse yields on a decoding
                                // error.
                                if (!TextUtils.isEmpty(s)) {
                                    // Any exception from decryption or JSON parsing lands in the
                                    // catch below and is reported as an unknown failure.
                                    try {
                                        // Decrypt the response body
                                        String result = CipherUtils.decrypt(s,
                                                StringDecoder.decode(new byte[]{}, new byte[]{}),
                                                "0000000000000000");
                                        debugLog("get cloud archive：" + result);
                                        JSONObject o = new JSONObject(result);
                                        if (o.has("code")) {
                                            String code = o.optString("code");
                                            // On "0000" with a non-empty downloadUrl this listener
                                            // makes no callback itself; downloadFile reports the
                                            // result.
                                            if (TextUtils.equals("0000", code)) {
                                                JSONObject data = o.optJSONObject("data");
                                                // When data is missing, optJSONObject yields null,
                                                // this call throws, and the catch reports an unknown
                                                // failure.
                                                String downloadUrl = data.optString("downloadUrl");
                                                if (!TextUtils.isEmpty(downloadUrl)) {
                                                    downloadFile(dataKey, downloadUrl, callback);
                                                } else {
                                                    callback.onResult(1, "get cloud archive success,data empty", dataKey, "");
                                                }
                                            } else if (TextUtils.equals("-10", code)) {
                                                callback.onResult(1, "get cloud archive success,data empty", dataKey, "");
                                            } else {
                                                callback.onResult(0, "get cloud archive fail, reason：unknow", dataKey, "");
                                            }
                                        } else {
                                            callback.onResult(0, "get cloud archive fail, reason：unknow", dataKey, "");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        callback.onResult(0, "get cloud archive fail, reason：unknow", dataKey, "");
                                    }
                                } else {
                                    callback.onResult(0, "get cloud archive fail, reason：server interface fail", dataKey, "");
                                }
                            }

                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // Covers transport and HTTP errors; the callback goes first, then
                                // the log line, whose message may print as null.
                                callback.onResult(0, "get cloud archive fail, reason：server interface fail", dataKey, "");
                                debugLog("get cloud archive fail ：" + volleyError.getMessage());
                            }
                        }) {
                    @Override
                    public String getBizName() {

                        // Tags the request with the FENRIREX business name from HostConstants; the
                        // CDN download uses CDN_ARCHIVE instead.
                        return HostConstants.FENRIREX.getBizName();
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        // Gson turns the whole param map into one JSON object string, which then
                        // goes through jniCall with selector "3" and EncodeUtils before being sent
                        // as ENCODE_DATA.
                        String json = new Gson().toJson(param);
                        params.put("", "1.1");
                        params.put("ENCODE_DATA",
                                EncodeUtils.encode(UserAppEnv.getAppEnv().jniCall("3", json)));
                        // Logs the request JSON before encoding, so the debug log shows the device
                        // id and key in plain text.
                        debugLog("get cloud archive params = ：" + json);
                        return params;
                    }


                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        String parsed;
                        try {
                            parsed = new String(response.data, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            // A null here reaches onResponse, where TextUtils.isEmpty treats it
                            // like an empty body.
                            parsed = null;
                        }
                        // The cache entry comes from the response headers via HttpHeaderParser.
                        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                    }

                    @Override
                    protected boolean useFrameworkEncryption() {
                        return true;
                    }
                }
        );
    }

    /**
     * Second step of getFenriRex: GETs the CDN host joined with downloadUrl as given. There is no
     * success listener, so the result is handed to callback in deliverResponse or in the error
     * listener.
     */
    private static void downloadFile(final String dataKey, String downloadUrl, final ArchiveCallback callback) {
        VolleySingleton.getInstance(AppContextHolder.getContext()).getRequestQueue().add(
                new Request<byte[]>(Request.Method.GET,
                        "https://cdn-archive.gamesave.example/" + downloadUrl,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // Stays 0 when there is no HTTP response, for example on a
                                // timeout; it only feeds the log, as the callback gets code 0
                                // either way.
                                int code = 0;
                                if (volleyError != null && volleyError.networkResponse != null) {
                                    code = volleyError.networkResponse.statusCode;
                                }
                                callback.onResult(0 ,
                                        "get cloud archive fail, reason：download file fail", dataKey, "");
                                debugLog("download file fail ：status code ：" + code);
                            }
                        }) {
                    @Override
                    public String getBizName() {
                        return HostConstants.CDN_ARCHIVE.getBizName();
                    }

                    @Override
                    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                        // Keeps the raw body bytes; decoding is left to deliverResponse.
                        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
                    }

                    @Override
                    protected void deliverResponse(byte[] response) {
                        String content;
                        try {
                            content = new String(response, "utf-8");
                            try {
                                // If URL-decoding throws, for example on a stray "%", content
                                // keeps the undecoded text and is still reported as a success.
                                content = URLDecoder.decode(content, "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            debugLog("download file content：" + content);
                            callback.onResult(1, "get cloud archive success", dataKey, content);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            callback.onResult(0,
                                    "get cloud archive fail, reason：download file fail", dataKey, "");
                        }
                    }
                }
        );
    }


    /**
     * Same request pattern as getFenriRex against the delData endpoint; a null or empty dataKey
     * leaves out the dataKeys field rather than sending it empty.
     */
    public static void deleteArchive(final String dataKey, final ResultCallback callback) {
        final Map<String, Object> param = new HashMap<>();
        if (!TextUtils.isEmpty(dataKey)) {
            param.put("dataKeys", dataKey);
        }
        param.put("", AppContextHolder.getAppId());
        param.put("deviceId", DevicesUtils.getDeviceId());

        VolleySingleton.getInstance(AppContextHolder.getContext()).getRequestQueue().add(
                new StringRequest(Request.Method.POST,
                        "https://archive.gamesave.example:8637/FenriRexServ/device/delData",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                // Every path through this listener ends in exactly one callback. A
                                // parsed reply returns after reporting, while an empty body or an
                                // exception falls through to the failure call below.
                                if (!TextUtils.isEmpty(s)) {
                                    try {
                                        String result = CipherUtils.decrypt(s,
                                                StringDecoder.decode(new byte[]{}, new byte[]{}),
                                                "0000000000000000");
                                        debugLog("delete cloud archive result ：" + result);
                                        JSONObject o = new JSONObject(result);
                                        // Success needs both a code field and the exact value
                                        // "0000"; a missing code counts as failure.
                                        if (o.has("code") && TextUtils.equals("0000", o.optString("code"))) {
                                            callback.onResult(1, "delete cloud archive success", dataKey);
                                        } else {
                                            callback.onResult(0, "delete cloud archive fail", dataKey);
                                        }
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                callback.onResult(0, "delete cloud archive fail", dataKey);
                            }

                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // Any transport or HTTP error is reported as a failure with code
                                // 0; getMessage may be null and is then logged as null.
                                debugLog("delete cloud archive fail...>" + volleyError.getMessage());
                                callback.onResult(0, "delete cloud archive fail", dataKey);
                            }
                        }) {
                    @Override
                    public String getBizName() {

                        return HostConstants.FENRIREX.getBizName();
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        String json = new Gson().toJson(param);
                        params.put("", "1.1");
                        params.put("ENCODE_DATA",
                                EncodeUtils.encode(UserAppEnv.getAppEnv().jniCall("3", json)));
                        // Like the fetch request, this logs the JSON in plain text before it is
                        // encoded.
                        debugLog("delete cloud archive params = ：" + json);
                        return params;
                    }


                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        String parsed;
                        try {
                            parsed = new String(response.data, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            parsed = null;
                        }
                        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                    }

                    @Override
                    protected boolean useFrameworkEncryption() {
                        return true;
                    }
                }
        );
    }

    /**
     * URL-encodes archive as UTF-8 before it goes into the JSON, so downloadFile's URLDecoder call
     * restores it; for example, "a b" is stored as "a+b". If encoding throws, the unencoded text
     * is sent instead.
     */
    public static void uploadArchive(final String dataKey, String archive, final ResultCallback callback) {
        final Map<String, Object> param = new HashMap<>();
        try {
            archive = URLEncoder.encode(archive, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        param.put("dataKey", dataKey);
        param.put("", archive);
        param.put("", AppContextHolder.getAppId());
        param.put("deviceId", DevicesUtils.getDeviceId());

        VolleySingleton.getInstance(AppContextHolder.getContext()).getRequestQueue().add(
                new StringRequest(Request.Method.POST,
                        "https://archive.gamesave.example:8637/FenriRexServ/device/reportData",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                // As in deleteArchive, a parsed reply returns after one callback,
                                // and every other path falls through to the single failure call.
                                if (!TextUtils.isEmpty(s)) {
                                    try {
                                        String result = CipherUtils.decrypt(s,
                                                StringDecoder.decode(new byte[]{}, new byte[]{}),
                                                "0000000000000000");
                                        debugLog("upload cloud archive result ：" + result);
                                        JSONObject o = new JSONObject(result);
                                        // Only code "0000" counts as an accepted upload.
                                        if (o.has("code") && TextUtils.equals("0000", o.optString("code"))) {
                                            callback.onResult(1, "upload cloud archive success", dataKey);
                                        } else {
                                            callback.onResult(0, "upload cloud archive fail", dataKey);
                                        }
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                callback.onResult(0, "upload cloud archive fail", dataKey);
                            }

                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // A network or HTTP error is logged and then reported as a
                                // failure.
                                debugLog("upload cloud archive fail...>" + volleyError.getMessage());
                                callback.onResult(0, "upload cloud archive fail", dataKey);
                            }
                        }) {
                    @Override
                    public String getBizName() {

                        return HostConstants.FENRIREX.getBizName();
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        String json = new Gson().toJson(param);
                        params.put("", "1.1");
                        params.put("ENCODE_DATA",
                                EncodeUtils.encode(UserAppEnv.getAppEnv().jniCall("3", json)));
                        // The logged JSON includes the URL-encoded archive, which can make this
                        // log line long.
                        debugLog("upload cloud archive params = ：" + json);
                        return params;
                    }


                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        String parsed;
                        try {
                            parsed = new String(response.data, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            parsed = null;
                        }
                        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                    }

                    @Override
                    protected boolean useFrameworkEncryption() {
                        return true;
                    }
                }
        );
    }

    /**
     * All messages from this class go to DebugLog under the tag "FenriRexHelper".
     */
    private static void log(String msg) {
        DebugLog.log("FenriRexHelper", msg);
    }

    /**
     * Package-visible wrapper that the request listeners call; it writes through log with the same
     * tag.
     */
    static void debugLog(String msg) {
        log(msg);
    }
}
