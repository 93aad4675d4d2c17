/*
 * load reads OnlineConfigUrl from the meta-data and runs request on the shared executor. request
 * POSTs form fields with the cached request hash, requires code 0, takes the params from the reply
 * or, when it is marked unchanged, from local storage, downloads the OSS files, then stores hash,
 * version, server time and params in OnlineConfigCache before markParamsReady. finish reports the
 * outcome and posts state 1 or 0 to the main looper. released is checked before the cache is
 * written, in finish and again inside the posted task, so after release no cache write starts and
 * no further notification is made.
 */
package app.onlineconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.common.AppConfig;
import com.common.common.AppContextHolder;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.UnionIdUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 在线参数加载器：向配置服务器请求在线参数，缓存结果并上报加载状态
 * 应答格式：{"code":0,"requestHash":"..","relationId":"..","version":"..","serverTime":123,"unchanged":false,"params":{..},"abtest":{..}}
 */
class OnlineConfigLoader {
    private final Context context;
    private final OnlineConfigCache cache;
    private final OnlineConfigReporter reporter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile because it is read on executor threads and in main-looper tasks, not only on the
     * thread that calls release.
     */
    private volatile boolean released = false;
    /**
     * Keeps the last load's choice so reload repeats it; false until the first load.
     */
    private volatile boolean reportState = false;

    OnlineConfigLoader(Context context, OnlineConfigCache cache, OnlineConfigReporter reporter) {
        this.context = context;
        this.cache = cache;
        this.reporter = reporter;
    }

    /**
     * 在后台线程请求在线参数，返回是否开始了请求
     */
    boolean load(boolean reportState) {
        final String url = AppConfig.getString("OnlineConfigUrl", "");
        // With no URL the request never starts: load returns false, reports no start and notifies
        // no listener.
        if (released || TextUtils.isEmpty(url)) {
            ConfigFileUtils.logOnlineParams("在线参数地址为空或已释放，不请求");
            return false;
        }
        this.reportState = reportState;
        if (reportState) {
            reporter.reportStart();
        }
        // load returns true as soon as the request is queued, before any result is known.
        AppContextHolder.getExecutor().execute(() -> request(url, reportState));
        return true;
    }

    void reload() {
        load(reportState);
    }

    void release() {
        released = true;
    }

    /**
     * AB参数第一次被读取：上报它的值与读取次数，随后把它从AB表中移除并保存，之后的读取不再记录
     */
    void onParamRead(String key) {
        Map<String, String> abMap = cache.getConfigMap();
        if (abMap == null || !abMap.containsKey(key)) {
            return;
        }
        // The count is stored as a string: a stored 0 becomes "1" and 1 is reported.
        int count = cache.getRetryCount(key) + 1;
        cache.setRetryCount(key, String.valueOf(count));
        ConfigFileUtils.logOnlineParams("AB参数被读取: " + key + " = " + abMap.get(key) + ", count:" + count);
        reporter.reportAbRead(key, abMap.get(key), count);
        // Done last, after the value was logged and reported; the key then leaves the AB map, so a
        // second read returns at the containsKey check.
        cache.removeParam(key, true);
    }

    /**
     * GET 一个地址的内容，失败返回 null
     */
    String download(String url) {
        // Connect and read each time out after 10 s; any failure, a non-200 status included,
        // yields null, and the connection is always closed in finally.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            return readBody(conn);
        } catch (Exception e) {
            ConfigFileUtils.logOnlineParams("下载失败: " + url + ", " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void request(String url, boolean reportState) {
        HttpURLConnection conn = null;
        try {
            // Every field is URL-encoded and a null value is sent as an empty string; the cached
            // request hash goes with the request.
            String body = "appKey=" + encode(UnionIdUtils.getAppKey(context))
                    + "&channel=" + encode(ChannelUtil.getInstance().getChannel())
                    + "&appVersion=" + encode(AppContextHolder.getAppVersion(context))
                    + "&requestHash=" + encode(cache.getRequestHash());
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // try-with-resources closes the request body before readBody asks for the response.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            JsonObject answer = JsonParser.parseString(readBody(conn)).getAsJsonObject();
            // A reply with no "code" member makes get return null and the call throw, which the
            // catch treats as a failed load like any non-zero code.
            if (answer.get("code").getAsInt() != 0) {
                throw new IOException("code " + answer.get("code"));
            }
            // Checked after the network round trip and before any cache write, so a loader
            // released meanwhile writes nothing.
            if (released) {
                return;
            }
            // A reply without "unchanged" counts as changed.
            boolean unchanged = answer.has("unchanged") && answer.get("unchanged").getAsBoolean();
            // When unchanged, the reply needs no params member: the locally saved params are read
            // instead.
            JsonObject params = unchanged ? readLocalParams() : answer.getAsJsonObject("params");
            JsonObject abtest = answer.has("abtest") ? answer.getAsJsonObject("abtest") : null;
            // The number of top-level params members, taken before the OSS step; it is the count
            // reported on success.
            int count = params.size();
            // Falls back to an empty relation id when the reply has none.
            reporter.setRelationId(answer.has("relationId") ? answer.get("relationId").getAsString() : "");
            // OSS文件先下载，参数缓存解析时才能读到它们的内容；下载失败则本次加载失败，不保存请求哈希
            if (!new OssConfigLoader(this, reporter).handleOssConfig(context, params)) {
                throw new IOException("OSS files not downloaded");
            }
            cache.setRequestHash(answer.get("requestHash").getAsString());
            cache.setConfigVersion(answer.get("version"));
            cache.setServerTime(answer.get("serverTime"));
            // An unchanged reply only merges the abtest part into the local config; otherwise the
            // new params and abtest are cached.
            if (unchanged) {
                cache.mergeLocalConfig(context, abtest);
            } else {
                cache.cacheRequestConfig(context, params, abtest);
            }
            // Called only after one of the two writes, so readers see the params as ready only
            // once the cache holds them.
            cache.markParamsReady();
            finish(reportState, true, count);
        } catch (Exception e) {
            ConfigFileUtils.logOnlineParams("在线参数拉取失败: " + e);
            // Every failure path, from HTTP errors through code checks to OSS downloads, ends here
            // with success false and count 0.
            finish(reportState, false, 0);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 上报结果，并在主线程通知游戏和监听器（1=成功，0=失败）
     */
    private void finish(boolean reportState, boolean success, int count) {
        if (released) {
            return;
        }
        if (reportState) {
            if (success) {
                reporter.reportLoadSuccess(count);
            } else {
                reporter.reportLoadFailed();
            }
        }
        // The notification runs on the main looper; released is checked again inside because
        // release can come between the post and the run.
        mainHandler.post(() -> {
            if (!released) {
                reporter.notifyLoadState(success ? 1 : 0);
            }
        });
    }

    /**
     * 本地保存的在线参数（与缓存写入的同一项）
     */
    private JsonObject readLocalParams() {
        String saved = SharedPreferencesUtil.getInstance().getStringWithTag("onlineSp2", "onlineJson2", "");
        // A parse or decrypt failure here propagates to request's catch and fails the whole load.
        return JsonParser.parseString(ConfigFileUtils.decryptValue(saved)).getAsJsonObject();
    }

    private static String readBody(HttpURLConnection conn) throws IOException {
        int status = conn.getResponseCode();
        // Only 200 is accepted; a 204, for example, throws IOException("HTTP 204").
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + status);
        }
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String encode(String value) throws IOException {
        // null is sent as ""; other values use UTF-8 form encoding, e.g. "a b&c" becomes
        // "a+b%26c".
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
