/*
 * Sends one request to the pay backend through the shared Volley queue and hands the decoded
 * result to a NetCallback. The caller's parameter map is serialized with Gson, transformed by the
 * native environment call and encoded into a single ENCODE_DATA form field, and device and package
 * headers are added. The response body is read as UTF-8, decrypted with CipherUtils and parsed by
 * Gson into the caller-supplied type. A code of "0" or "0000" counts as success; any other parsed
 * result reports its code and message, and a result that parses to null reports "-100".
 */
package app.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppContextHolder;
import com.common.common.AppConfig;
import com.common.common.AppType;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.common.givengift.net.NetCallback;
import com.common.common.helper.PayManagerHelper;
import com.common.common.utils.CipherUtils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.DebugLog;
import com.common.common.utils.EncodeUtils;
import com.common.common.utils.UnionIdUtils;
import com.google.gson.Gson;

import app.codec.StringDecoder;
import app.model.BaseResponse;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NetHelper {

    private static String logTag = "NetHelper";

    private static final String encryptKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Returns at once; the callbacks run later on Volley's delivery thread. type must describe a
     * BaseResponse subclass matching T, since Gson builds the result from it unchecked.
     */
    public static <T extends BaseResponse> void request(final Map<String, Object> params, String url, int method,
                                                        final Type type, final NetCallback<T> callback) {

        log("" + url + "" + params);
        RequestQueue requestQueue = VolleySingleton.getInstance(AppContextHolder.getContext()).getRequestQueue();
        StringRequest request = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        logDebug(" 出参response:" + s);
                        // An empty body produces no callback; this also covers the null body that
                        // parseNetworkResponse passes on when UTF-8 decoding fails.
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                String apiData = CipherUtils.decrypt(s, StringDecoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
                                logDebug("" + apiData);
                                T result = new Gson().fromJson(apiData, type);
                                // Both "0" and "0000" are accepted as success codes, so either
                                // backend convention reaches onSuccess.
                                if (null != result && (TextUtils.equals("0", result.getCode()) || TextUtils.equals("0000", result.getCode()))) {
                                    callback.onSuccess(result);
                                } else if (null != result) {
                                    callback.onFailed(result.getCode(), result.getMsg());
                                } else {
                                    callback.onFailed("-100", "request net fail!");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                logDebug("upload cloud archive fail...>" + volleyError.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramsMap = new HashMap<>();
                String paramString = new Gson().toJson(params);
                paramsMap.put("ENCODE_DATA", EncodeUtils.encode(UserAppEnv.getAppEnv().jniCall("3", paramString)));
                return paramsMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                // Volley's default headers can be an immutable empty map, and put on it would
                // throw, so a mutable HashMap replaces it before any header is added.
                if (Collections.emptyMap().equals(headers) && headers.isEmpty()) {
                    headers = new HashMap<>();
                }
                headers.put("", AppType.SDK.equals(AppContextHolder.getAppType()) ? UnionIdUtils.getAppKey(AppContextHolder.getContext()) : AppContextHolder.getUnionId());
                // x-deviceId and x-pkg carry the device id and the host app's package name on
                // every request.
                headers.put("x-deviceId", DevicesUtils.getDeviceId());
                headers.put("x-pkg", AppContextHolder.getContext().getPackageName());
                headers.put("", PayManagerHelper.getInstance().getPayChannel(""));
                headers.put("", AppConfig.getString("SDK_VERSION", ""));
                headers.put("", AppConfig.getString("PAYMENT_VERSION", ""));
                DebugLog.log(logTag, "" + headers.get("") + " x-deviceId: " + headers.get("x-deviceId") + " x-pkg:" + headers.get("x-pkg") + "" + headers.get("") + "" + headers.get("") + "" + headers.get(""));
                return headers;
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
            public String getBizName() {
                return HostConstants.PAY.getBizName();
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }

        };
        requestQueue.add(request);
    }

    private static void log(String log) {
        DebugLog.log(logTag, log);
    }

    /**
     * Package-visible alias for log, so the response-path messages and the request log share the
     * same "NetHelper" tag.
     */
    static void logDebug(String s) {
        log(s);
    }

}
