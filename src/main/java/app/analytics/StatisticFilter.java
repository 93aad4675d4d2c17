/*
 * Keeps the running analytics context that other reporting code reads, and decides for each event
 * whether it should be reported. trackEvent is the entry point. UI, element and game_behavior
 * events only go through a user-sampling check. Every other event passes, and on the way it
 * updates persisted play counters, the current game, mode and level, the last video name and the
 * difficulty, and may get recent network status attached. With flag 1 set, the event also becomes
 * the remembered current event unless a built-in list or the online last_event_filter excludes it.
 * Sampling compares a per-user value persisted in SharedPreferences with ratios from
 * OnlineConfigManager.
 */
package app.analytics;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.android.volley.RequestStatusRecord;
import com.android.volley.toolbox.Volley;
import com.common.common.AppContextHolder;
import com.common.common.utils.ConvertUtil;
import com.common.common.utils.RandomUtil;
import com.common.common.utils.DebugLog;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ConfigHolder.AppInfoReader;
import app.codec.StringDecoder;
import app.onlineconfig.OnlineConfigManager;

public class StatisticFilter {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile StatisticFilter instance;

    // 内部维护的一些属性信息，如 mainGameName,userRatio,gameName ...

    private String mainGameName;
    /**
     * Zero means not yet loaded; getUserRatio fills it from preferences or draws a fresh random
     * value.
     */
    private int userRatio = 0;
    private String gameName;
    private String modeName;
    /**
     * Reset to 0 when the game changes on start or the mode changes on mode_start.
     */
    private int level;
    private String currentEvent;
    private HashMap<String, Object> currentParams;
    private final HashMap<String, Object> properties = new HashMap<>(4);

    private String videoName;
    /**
     * Stays -1 until a start-type event arrives, and each such event overwrites it, with -1 as the
     * fallback.
     */
    private int difficulty = -1;
    /**
     * The last online filter string that was parsed successfully; loadEventFilter skips re-parsing
     * when the config value equals it.
     */
    private String lastFilterString = "";
    /**
     * 在线参数获取的事件过滤列表
     */
    private List<String> filterEvents;

    //游戏业务相关事件，这里维护一个列表，方便过滤
    private final List<String> gameEvents = Arrays.asList("gaming",
            "mode_gaming",
            "level_gaming",
            "app_run",
            "ui_open",
            "ui_close",
            "element_use",
            "game_background");
    //视频业务的事件列表
    private final List<String> videoEvents = Arrays.asList("video_show",
            "video_click",
            "video_play",
            "video_success",
            "video_unable",
            "",
            "video_fail");

    //支付模块的事件
    private final List<String> payEvents = Arrays.asList("pay_show",
            "pay_click",
            "pay_success",
            "pay_fail",
            "resume_request",
            "resume_success",
            "subscriptions_cancel",
            "subscriptions_over",
            "subscriptions_renew");

    //广告的事件
    private final List<String> adEvents = Arrays.asList(StringDecoder.decode(new byte[]{}, new byte[]{}),
            "ads_revenue",
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            "ad_success_duration",
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            "inters_show_level",
            "inters_click_level",
            "video_click_level",
            "Insertads_all",
            "Insertads_select",
            "Insertads_show",
            "Insertads_nonet",
            "Insertads_nonet_permission",
            "stay_ad",
            "stay_ads_show",
            "stay_ads_click",
            "stay_ads_destory",
            "stay_receiver",
            "stay_service",
            "staty_activity",
            "stay_permission");

    //应用生命周期相关的事件
    private final List<String> appLifecycleEvents = Arrays.asList("app_open",
            "start_act",
            "game_act",
            "app_home",
            "app_run_level",
            "app_close",
            "app_foreground",
            "app_background",
            "start_act_exception",
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            "app_permisssion_agree",
            "get_config",
            "ads_revenue",
            "ads_user_value");

    // 需要附带最近一次网络请求状态的事件
    private final List<String> reportEvents = Arrays.asList("app_open",
            "insert_select",
            "insert_show",
            "insert_close",
            "video_click",
            "video_play",
            "video_success",
            "video_fail",
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            "click_ad_cover_view",
            "terminate_ad_activity",
            "block_auto_popup_ad",
            "report_exception_vc_activity",
            "max_init_event",
            "app_exception",
            "user_feedback",
            "ad_game_reward");

    /**
     * Reads the online filter once at construction; later refreshes happen only from recordEvent.
     */
    private StatisticFilter() {
        loadEventFilter();
    }

    private void loadEventFilter() {
        String eventFilterString = OnlineConfigManager.getInstance().getParam("last_event_filter");
        // Parses only a non-empty value that differs from the last one parsed, so an unchanged
        // config costs no work and an empty value keeps the previous list.
        if (!TextUtils.isEmpty(eventFilterString) &&
                !eventFilterString.equals(lastFilterString) &&
                !TextUtils.isEmpty(eventFilterString)) {
            try {
                // For example, "level_end, shop_open" becomes ["level_end", "shop_open"] after
                // splitting and trimming.
                String[] filterEventsArray = eventFilterString.split(",");
                List<String> filterEventsList = new ArrayList<>(Arrays.asList(filterEventsArray));
                for (int i = 0; i < filterEventsList.size(); i++) {
                    filterEventsList.set(i, filterEventsList.get(i).trim());
                }
                filterEvents = filterEventsList;
                // Recorded only after parsing succeeds, so a failed parse is tried again on the
                // next refresh.
                lastFilterString = eventFilterString;

                DebugLog.log("COM-StatisticFilter", "在线参数下发的last event过滤列表为 = " + filterEvents.toString());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Reads the per-key counter stored under the GAME_PARAM tag; only start-type events increment
     * and persist it, while other events just read it. With 4 stored, mode_start returns and saves
     * 5, and mode_gaming returns 4.
     */
    private int countGameEvent(String key, boolean needAddCount) {
        int count = SharedPreferencesUtil.getInstance().getIntWithTag("GAME_PARAM", key, 0);
        if (needAddCount) {
            count++;
            SharedPreferencesUtil.getInstance().setIntWithTag("GAME_PARAM", key, count);
        }

        logDebug(key + " count:" + count);
        return count;
    }

    private void updateDifficulty(String event, HashMap<String, Object> params) {
        if ("start".equals(event)
                || "mode_start".equals(event)
                || "game_start".equals(event)
                || "game_continue".equals(event)) {
            // Overwrites difficulty on every start-type event, passing -1 as the fallback for
            // mode_difficulty rather than keeping the previous value.
            difficulty = ConvertUtil.toInt(params.get("mode_difficulty"), -1);
        }
    }

    private void recordEvent(String event, HashMap<String, Object> params) {
        // app_home and app_run also serve as refresh points for the online filter, and the refresh
        // runs before the checks below.
        if ("app_home".equals(event) || "app_run".equals(event)) {
            loadEventFilter();
        }
        // Events in the built-in game, pay, ad and lifecycle lists never replace the current
        // event; videoEvents and reportEvents are not part of this check.
        if (gameEvents.contains(event) || payEvents.contains(event) || adEvents.contains(event) || appLifecycleEvents.contains(event)) {
            return;
        }

        // Events excluded by the online config are likewise kept out of currentEvent.
        if (filterEvents != null && filterEvents.contains(event)) {
            DebugLog.log("COM-StatisticFilter", "current event is filter by online filter, event = " + event);
            return;
        }

        currentEvent = event;
        // Stores the caller's map itself, so getCurrentParams returns that same map, including the
        // keys trackEvent added to it.
        currentParams = params;
    }

    private void logDebug(String message) {
        DebugLog.log("COM-StatisticFilter", message);
    }

    /**
     * The first check avoids locking once the instance exists, and the second check inside the
     * lock keeps two threads from both constructing it.
     */
    public static StatisticFilter getInstance() {
        if (instance == null) {
            synchronized (StatisticFilter.class) {
                if (instance == null) {
                    instance = new StatisticFilter();
                }
            }
        }
        return instance;
    }

    private void attachRecentNetStatus(String eventName, HashMap<String, Object> params) {
        RequestStatusRecord.RecentStatus recentRequestInfo = Volley.getRecentRequestInfo();
        if (recentRequestInfo == null) {
            return;
        }
        // Only events in reportEvents get the two recent_net keys, which are written directly into
        // the caller's params.
        if (!reportEvents.contains(eventName)) {
            return;
        }
        params.put("recent_net_status", recentRequestInfo.getRequestSuccess());
        params.put("recent_net_bizname", recentRequestInfo.getBizName());
    }

    private void recordVideoName(String event, HashMap<String, Object> params) {
        // Remembers the video_name of the latest video event so that getVideoName can return it
        // later.
        if (videoEvents.contains(event)) {
            videoName = ConvertUtil.toStr(params.get("video_name"));
        }
    }

    public String getCurrentEvent() {
        return currentEvent;
    }

    public String getMainGameName() {
        // Cached after the first successful read, and an absent MAIN_GAME_NAME key caches an empty
        // name. If reading throws, the field stays null, null is returned, and the next call tries
        // again.
        if (mainGameName == null) {
            try {
                ApplicationInfo applicationInfo = AppInfoReader.getApplicationInfo(AppContextHolder.getContext());
                mainGameName = (applicationInfo.metaData.get("MAIN_GAME_NAME") == null ? "" : ConvertUtil.toStr(applicationInfo.metaData.get("MAIN_GAME_NAME")));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return mainGameName;
    }

    public String getGameName() {
        return gameName;
    }

    public int getLevel() {
        return level;
    }

    public String getModeName() {
        return modeName;
    }

    public HashMap<String, Object> getCurrentParams() {
        return currentParams;
    }

    /**
     * Returns the live internal map, which setProperties clears and refills in place.
     */
    public HashMap<String, Object> getProperties() {
        return properties;
    }

    public int getDifficulty() {
        return difficulty;
    }

    /**
     * Returns false only for UI, element and game_behavior events that fall outside sampling; all
     * other events return true. Sampled events return before any counter or state update below.
     * The event must be non-null, and params must be non-null for any event whose branch reads or
     * writes it.
     */
    public boolean trackEvent(String event, HashMap<String, Object> params, int... filterCode) {
        if (event.equals("ui_open") || event.equals("ui_close") || event.equals("element_use")) {
            // UI 打开/关闭统计/元素使用采样
            return isUIAndElementSampled();
        } else if ("game_behavior".equals(event)) {
            // 行为采样
            return isGameBehaviorSampled();
        }

        if (event.equals("start") || event.equals("gaming")) {
            String gameNameValue = ConvertUtil.toStr(params.get("game_name"));
            boolean isStartEvent = event.equals("start");
            // start increments the per-game counter, gaming only reads it, and the result is added
            // to params as total_count.
            params.put("total_count", countGameEvent(gameNameValue, isStartEvent));

            if (isStartEvent) {
                // Switching to a different game clears mode and level; the very first start, while
                // gameName is still null, clears nothing.
                if (gameName != null && !gameName.equals(gameNameValue)) {
                    modeName = "";
                    level = 0;
                }
                gameName = gameNameValue;
            }
        }

        if (event.equals("mode_start") || event.equals("mode_gaming")) {
            String gameNameValue = ConvertUtil.toStr(params.get("game_name"));
            String modeNameValue = ConvertUtil.toStr(params.get("mode_name"));
            // The key is game_mode, or just the mode when the game name is empty; for example,
            // game "g" and mode "m" give "g_m".
            String key = (TextUtils.isEmpty(gameNameValue) ? "" : gameNameValue + "_") + modeNameValue;
            boolean isModeStart = event.equals("mode_start");
            params.put("total_count", countGameEvent(key, isModeStart));

            if (isModeStart) {
                // A different mode resets the level, while gameName is overwritten without
                // resetting anything.
                if (modeName != null && !modeName.equals(modeNameValue)) {
                    level = 0;
                }
                gameName = gameNameValue;
                modeName = modeNameValue;
            }
        }

        if (event.equals("game_start") || event.equals("level_gaming") || event.equals("game_continue")) {
            String gameNameValue = ConvertUtil.toStr(params.get("game_name"));
            String modeNameValue = ConvertUtil.toStr(params.get("mode_name"));
            int levelValue = ConvertUtil.toInt(params.get("mode_level"), 0);

            // For example, game "g", mode "m" and level 3 give "g_m_3", and with both names empty
            // the key is just "3"; 0 is the fallback for mode_level.
            String key = (TextUtils.isEmpty(gameNameValue) ? "" : gameNameValue + "_")
                    + (TextUtils.isEmpty(modeNameValue) ? "" : modeNameValue + "_")
                    + levelValue;
            boolean isGameStart = event.equals("game_start");
            params.put("total_count", countGameEvent(key, isGameStart));

            // game_continue updates the current game, mode and level like game_start but does not
            // increment the counter; level_gaming changes no state here.
            if (isGameStart || event.equals("game_continue")) {
                gameName = gameNameValue;
                modeName = modeNameValue;
                level = levelValue;
            }
        }

        recordVideoName(event, params);
        updateDifficulty(event, params);
        attachRecentNetStatus(event, params);

        // Only events carrying flag 1 in filterCode, as judged by StatisticReporter.containsFlag,
        // may become the current event.
        if (StatisticReporter.containsFlag(1, filterCode)) {
            recordEvent(event, params);
        }

        return true;
    }

    public HashMap<String, Object> getGameInfo() {
        HashMap<String, Object> gameInfo = new HashMap<>();
        // Empty or null names are reported as "undefine", so both keys are always present;
        // mode_level is the current level, which is 0 after a reset.
        if (!TextUtils.isEmpty(gameName)) {
            gameInfo.put("game_name", gameName);
        } else {
            gameInfo.put("game_name", "undefine");
        }

        if (!TextUtils.isEmpty(modeName)) {
            gameInfo.put("mode_name", modeName);
        } else {
            gameInfo.put("mode_name", "undefine");
        }
        gameInfo.put("mode_level", level);
        return gameInfo;
    }

    /**
     * 获取用户采样值（1-100），首次生成后持久化保存
     */
    public int getUserRatio() {
        // A stored 0 is treated as unset, so a value is drawn once and persisted, and the same
        // user then falls in the same sampling bucket on every launch.
        if (userRatio == 0) {
            userRatio = SharedPreferencesUtil.getInstance().getInt(AppContextHolder.getContext(), "app_user_ratio", 0);
            if (userRatio == 0) {
                userRatio = RandomUtil.randomInt(1, 100);
                SharedPreferencesUtil.getInstance().setInt(AppContextHolder.getContext(), "app_user_ratio", userRatio);
            }
        }
        return userRatio;
    }

    public String getVideoName() {
        return videoName;
    }

    /**
     * A user is sampled when their value is at most GameBehaviorRatio; with a ratio of 30, a user
     * with 12 is kept and one with 45 is dropped. A ratio of 0, which is also the fallback passed
     * to toInt, turns sampling off.
     */
    public boolean isGameBehaviorSampled() {
        int sampleRate = getUserRatio();
        int gameBehaviorRatio = ConvertUtil.toInt(OnlineConfigManager.getInstance().getParam("GameBehaviorRatio"), 0);
        logDebug("GameBehaviorRatio,mRatio:" + sampleRate + ",GameBehaviorRatio:" + gameBehaviorRatio);

        if (gameBehaviorRatio == 0) {
            return false;
        }

        return sampleRate <= gameBehaviorRatio;
    }

    /**
     * Applies the same rule with UIAndElementRatio; trackEvent uses it for ui_open, ui_close and
     * element_use.
     */
    public boolean isUIAndElementSampled() {
        int sampleRate = getUserRatio();
        int uiAndElementRatio = ConvertUtil.toInt(OnlineConfigManager.getInstance().getParam("UIAndElementRatio"), 0);
        logDebug("UIAndElementFilter,mRatio:" + sampleRate + ",UIAndElementRatio:" + uiAndElementRatio);

        if (uiAndElementRatio == 0) {
            return false;
        }

        return sampleRate <= uiAndElementRatio;
    }

    /**
     * Applies the same rule with AdReportRatio; trackEvent does not call it.
     */
    public boolean isAdReportSampled() {
        int sampleRate = getUserRatio();
        int adReportRatio = ConvertUtil.toInt(OnlineConfigManager.getInstance().getParam("AdReportRatio"), 0);
        logDebug("AdReportRatio,mRatio:" + sampleRate + ",AdReportRatio:" + adReportRatio);

        // 如果比例为0，则不进行采样
        if (adReportRatio == 0) {
            return false;
        }

        return sampleRate <= adReportRatio;
    }

    public void setProperties(String value) {
        // The map is cleared first, so an empty value, "{}" or a parse failure all leave
        // properties empty rather than keeping old entries.
        properties.clear();
        if (TextUtils.isEmpty(value) || "{}".equals(value)) {
            return;
        }
        try {
            // Gson turns JSON numbers in an Object-valued map into Double, so an integer such as 3
            // is stored as 3.0.
            Map<String, Object> jsonMap = new Gson().fromJson(value, new TypeToken<Map<String, Object>>() {
            }.getType());
            if (jsonMap != null && !jsonMap.isEmpty()) {
                properties.putAll(jsonMap);
            }
        } catch (Exception e) {
            logDebug("parse properties failed, properties: " + value);
        }
    }
}
