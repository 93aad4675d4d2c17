/*
 * Wraps an AppsFlyerProvider, looked up once through ServiceLocator, behind static calls for the
 * app's AppsFlyer events: plain and parameterized events, online-time level, next-day start and a
 * manual log session. init must run first: it starts the provider's SDK and sets a shared flag.
 * Every reporting method checks that flag, and while it is still false the method logs and
 * discards the event. Each call also skips the provider silently when the locator returned none.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;

import com.common.common.AppContextHolder;
import com.common.common.utils.DebugLog;
import com.common.route.statistic.af.AppsFlyerProvider;

import java.util.Map;

import app.provider.ServiceLocator;

public class AppsFlyerHelper {
    /**
     * Cached after the first non-null lookup; while ServiceLocator returns null, each getProvider
     * call asks again.
     */
    private static AppsFlyerProvider provider;

    /**
     * Becomes true in init even when no provider was found, and nothing resets it.
     */
    private static boolean initialized = false;


    /***
     * 上报在线时长等级
     */
    public static void reportOnlineTime(int level) {
        // Events sent before init are only logged, not queued for later.
        if (!AppsFlyerHelper.isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        
        log("上报在线时长等级 level:" + level);
        
        AppsFlyerProvider p = AppsFlyerHelper.getProvider();
        if (p != null) {
            p.onEventOnLineTimeNum(level);
        }
    }

    /***
     * 上报次日登陆事件
     */
    public static void reportNextDayStart(Context context) {
        if (!AppsFlyerHelper.isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }

        log("");
        AppsFlyerProvider p = AppsFlyerHelper.getProvider();
        if (p != null) {
            p.onEventNextDayStart(context);
        }
    }

    /***
     * 手动打开 logsession
     */
    public static void startManualLogSession() {
        if (!AppsFlyerHelper.isInitialized()) {
            log("Appsflyer 未初始化，manualStartLogSession事件不通知");
            return;
        }

        AppsFlyerProvider p = AppsFlyerHelper.getProvider();
        if (p != null) {
            p.manualStartLogSession();
        }
    }

    protected static void log(String msg) {
        DebugLog.log("COM-AppsFlyerProvider", msg);
    }


    public static void init(final Application application, boolean isDebug) {

        log("initSDK");

        AppsFlyerProvider p = AppsFlyerHelper.getProvider();
        if (p != null) {
            p.initSDK(application, isDebug);
        }

        // Because it is set after initSDK, the flag still reads false for any event raised during
        // that call.
        initialized = true;
    }

    /**
     * 带属性打点
     */
    public static void trackEventWithParams(final String eventName, final Map<String, Object> params) {

        if (!AppsFlyerHelper.isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }

        // params must not be null, since its toString runs before the provider check.
        log("" + eventName + " map:" + params.toString());

        AppsFlyerProvider p = AppsFlyerHelper.getProvider();
        if (p != null) {
            p.onEvent(AppContextHolder.getContext(), eventName, params);
        }
    }


    /**
     * 无属性打点
     */
    public static void trackEvent(final String eventName) {

        if (!AppsFlyerHelper.isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }

        log("" + eventName);

        AppsFlyerProvider p = AppsFlyerHelper.getProvider();
        if (p != null) {
            p.onEvent(AppContextHolder.getContext(), eventName);
        }
    }

    private static AppsFlyerProvider getProvider() {
        if (provider == null) {
            provider = ServiceLocator.getInstance().getProvider(AppsFlyerProvider.class);
        }
        return provider;
    }

    private static boolean isInitialized() {
        return initialized;
    }
}
