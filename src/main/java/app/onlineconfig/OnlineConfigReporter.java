/*
 * Delivers online config load results to the game and to registered listeners, and sends analytics
 * events about loading and OSS downloads. A load code that arrives before markInitialized is held
 * and replayed when that call comes; after it, codes go to the game callback at once. The listener
 * list, the initialized flag and the pending code are touched only inside synchronized methods on
 * this object. Start, success and failure events depend on an app config flag, while OSS and AB
 * events depend on the remotecfg switch of EventTracker.
 */
package app.onlineconfig;

import app.analytics.EventReporter;
import app.analytics.EventTracker;
import app.listener.ConfigSuccessListener;
import app.codec.StringDecoder;

import com.common.common.AppConfig;
import app.callback.GameCallbackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 在线参数状态上报器：处理加载状态回调、游戏初始化后的补报与事件打点
 */
class OnlineConfigReporter {
    // 配置成功时的监听器列表
    private List<ConfigSuccessListener> configSuccessListeners;
    /**
     * Set by markInitialized; it decides whether load codes go straight to the game or are held.
     */
    private boolean initialized = false;
    /**
     * -1 means no code is waiting; any other value is the latest code seen before initialization.
     */
    private int pendingLoadCode = -1;
    private String relationId = "";

    /**
     * 通知在线参数加载状态，游戏初始化后直接上报，否则暂存待补报
     */
    public synchronized void notifyLoadState(int code) {
        if (initialized) {
            ConfigFileUtils.logCallback("游戏已初始化，直接上报事件，code = " + code);
            GameCallbackHelper.getInstance().onOnlineParamLoadState(code);
        } else {
            ConfigFileUtils.logCallback("游戏还未初始化，添加事件，code = " + code);
            // Only the last code is kept, so an earlier pending code is overwritten.
            pendingLoadCode = code;
        }

        // Listeners are called for any nonzero code, whether or not the game is initialized. They
        // are called on a copy of the list, so a listener that adds or removes listeners from its
        // own callback does not disturb the loop.
        if (configSuccessListeners != null && !configSuccessListeners.isEmpty() && code != 0) {
            List<ConfigSuccessListener> listeners = new ArrayList<>(configSuccessListeners);
            Iterator<ConfigSuccessListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().onConfigSuccess();
            }
        }
    }

    public synchronized void addConfigSuccessListener(ConfigSuccessListener listener) {
        if (listener == null) {
            return;
        }
        if (configSuccessListeners == null) {
            // Created lazily; a null list means no listener was ever registered.
            configSuccessListeners = new ArrayList<>(2);
        }
        configSuccessListeners.add(listener);
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    /**
     * 上报配置拉取失败
     */
    public void reportLoadFailed() {
        if (!isReportEnabled()) {
            return;
        }
        ConfigFileUtils.logCallback("在线参数拉取失败，上报打点OnlineConfig2");
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("result", "failed");
        EventReporter.report(StringDecoder.decode(new byte[]{}, new byte[]{}), extras, 1);
    }

    public synchronized void markInitialized() {
        this.initialized = true;
        // Replays the code held by notifyLoadState, if there is one, now that the game can receive
        // it.
        if (pendingLoadCode != -1) {
            ConfigFileUtils.logCallback("" + pendingLoadCode);
            GameCallbackHelper.getInstance().onOnlineParamLoadState(pendingLoadCode);
        }
    }

    /**
     * 上报 OSS 文件下载结果
     */
    public void reportOssDownload(boolean success, String cfgFileUrl, String bizId, int retryCount, int durationMs) {
        if (!EventTracker.getInstance().isBizEnabled("remotecfg")) {
            ConfigFileUtils.logOnlineParams("OSS EVENT BLOCKED");
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("host", cfgFileUrl);
        map.put("bizid", "remotecfg_oss");
        map.put("uuid", bizId);
        map.put("count", retryCount);
        // relationId stays empty until setRelationId is called.
        map.put("relation_id", this.relationId);
        map.put("request_status", success ? "success" : "fail");
        map.put("_duration_ms", durationMs);

        EventTracker.getInstance().track(map);
    }

    /**
     * 上报AB参数的首次读取
     */
    public void reportAbRead(String key, String value, int readCount) {
        if (!EventTracker.getInstance().isBizEnabled("remotecfg")) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("bizid", "remotecfg_ab");
        map.put("key", key);
        map.put("value", value);
        map.put("count", readCount);
        EventTracker.getInstance().track(map);
    }

    public synchronized void removeConfigSuccessListener(ConfigSuccessListener listener) {
        if (listener == null) {
            return;
        }
        if (configSuccessListeners != null) {
            configSuccessListeners.remove(listener);
        }
    }

    /**
     * 上报配置拉取成功
     */
    public void reportLoadSuccess(int configCount) {
        if (!isReportEnabled()) {
            return;
        }
        ConfigFileUtils.logCallback("在线参数拉取成功，上报打点OnlineConfig2");
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("result", "success");
        extras.put("count", configCount);
        EventReporter.report(StringDecoder.decode(new byte[]{}, new byte[]{}), extras, 1);
    }

    /**
     * 上报在线参数加载开始
     */
    public void reportStart() {
        if (!isReportEnabled()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", "start");
        EventReporter.report(StringDecoder.decode(new byte[]{}, new byte[]{}), map, 1);
    }

    /**
     * 是否开启在线参数状态上报
     */
    public boolean isReportEnabled() {
        // Defaults to false, so the start, success and failure events are off unless the app
        // config turns them on.
        return AppConfig.getBoolean("isReportOnlineConfigSyncResult", false);
    }
}
