/*
 * Single app-wide entry point for online config. One shared cache holds the params, and the loader
 * fetches into that cache and reports progress through the reporter. Callers read params, the
 * version and the server time from that cache. Each single-param read also notifies the loader,
 * while listener registration and the game-initialized signal are passed on to the reporter.
 */
package app.onlineconfig;

import app.listener.ConfigSuccessListener;

import com.common.common.AppContextHolder;
import com.common.common.utils.DebugLog;

import java.util.HashMap;

/**
 * 在线参数管理器：负责拉取、缓存、加载与对外读取
 */
public class OnlineConfigManager {
    /**
     * 单例实例，使用 volatile 确保多线程可见性
     */
    private static volatile OnlineConfigManager instance;
    /**
     * 在线参数缓存
     */
    private final OnlineConfigCache paramStore;

    /**
     * 在线参数加载器
     */
    private final OnlineConfigLoader loader;
    /**
     * 在线参数状态上报器：上报启动、拉取成功/失败事件
     */
    private final OnlineConfigReporter loadStateReporter;

    /**
     * 私有构造函数，初始化所有组件
     */
    private OnlineConfigManager() {
        this.paramStore = new OnlineConfigCache();
        this.loadStateReporter = new OnlineConfigReporter();

        // The cached request hash is loaded into the store before the loader is built, so the
        // store already holds it when the loader receives the store.
        this.paramStore.loadCachedRequestHash();

        // The loader gets the same cache and reporter instances this manager holds. That is why
        // whatever the loader stores shows up through isReady, getParam and getAllConfigs.
        this.loader = new OnlineConfigLoader(AppContextHolder.getContext(), this.paramStore, loadStateReporter);
    }

    /**
     * 获取 OnlineConfigManager 的单例实例。双重检查锁定（Double-Checked Locking）单例模式
     * @return OnlineConfigManager 单例实例
     */
    public static OnlineConfigManager getInstance() {
        // The first check avoids locking once the instance exists. The second check, under the
        // class lock, stops two threads from each building one. The volatile field keeps other
        // threads from seeing a partly built instance.
        if (instance == null) {
            synchronized(OnlineConfigManager.class) {
                if (instance == null) {
                    instance = new OnlineConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 加载在线参数
     */
    public boolean loadConfig(boolean reportState) {
        return this.loader.load(reportState);
    }

    /**
     * 通知在线参数管理器，游戏已初始化完成（判断消息是否可以上报给游戏）
     */
    public void notifyInitialized() {
        this.loadStateReporter.markInitialized();
    }
    /**
     * 注册在线参数配置成功监听器
     */
    public void addConfigSuccessListener(ConfigSuccessListener listener) {
        this.loadStateReporter.addConfigSuccessListener(listener);
    }
    /**
     * 重新加载在线参数
     */
    public void refresh() {
        this.loader.reload();
    }
    /**
     * 判断在线参数是否已加载
     */
    public boolean isReady() {
        return this.paramStore.isReady();
    }
    /**
     * 获取在线参数缓存的版本
     */
    public String getConfigVersion() {
        return this.paramStore.getConfigVersion();
    }
    /**
     * 释放在线参数
     */
    public void release() {
        this.loader.release();
    }
    /**
     * 获取服务器当前时间
     */
    public long getCurrentServerTime() {
        return this.paramStore.getCurrentServerTime();
    }
    /**
     * 移除在线参数配置成功监听器
     */
    public void removeConfigSuccessListener(ConfigSuccessListener listener) {
        this.loadStateReporter.removeConfigSuccessListener(listener);
    }
    /**
     * 获取请求参数
     */
    public String getRequestHash() {
        return this.paramStore.getRequestHash();
    }

    /**
     * 获取指定在线参数
     */
    public String getParam(String key) {
        String value = this.paramStore.getParam(key);
        // Runs on every read, after the value is fetched, so the loader is told of each key that
        // callers ask for, including keys with no value.
        this.loader.onParamRead(key);
        if (DebugLog.isEnabled()) {
            ConfigFileUtils.logOnlineParams("" + key + ", value:" + value);
        }
        return value;
    }

    /**
     * 获取所有在线参数
     */
    public HashMap<String, String> getAllConfigs() {
        HashMap<String, String> allParams = this.paramStore.getParamsCopy();
        if (DebugLog.isEnabled()) {
            // Newlines are removed so the whole map is logged as one line.
            ConfigFileUtils.logOnlineParams("Get merged all online config params = " + allParams.toString().replace("\n", ""));
        }
        return allParams;
    }
}
