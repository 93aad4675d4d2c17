/*
 * Holds one process-wide array of event names, fed from a JSON config value, and answers whether
 * an event is in it. updateFilter replaces the whole array in one volatile write. isFiltered
 * copies the reference into a local first, so it checks against either the old array or the new
 * one, never a mix.
 */
package app.analytics;

import android.text.TextUtils;

import com.common.common.utils.DebugLog;
import com.google.gson.JsonElement;

public class EventFilterConfig {
    private static EventFilterConfig instance = new EventFilterConfig();

    /**
     * Null means no filtering, and isFiltered then returns false for every event.
     */
    private volatile String[] eventFilter;

    private EventFilterConfig() {
    }

    public static EventFilterConfig getInstance() {
        return instance;
    }


    /**
     * 更新事件过滤列表。
     * 此方法接收一个包含事件过滤规则的 JsonElement 对象，并更新内部的事件过滤数组。
     * 如果获取到的事件过滤字符串不为空，则将其分割为独立的过滤规则项。
     * 如果字符串为空，则将内部的事件过滤数组设置为 null。
     *
     * @param eventFilterElement 包含事件过滤规则的 JsonElement 对象。
     */
    public void updateFilter(JsonElement eventFilterElement) {
        DebugLog.log("StatisticFilterFromConfig", "eventFilter:" + eventFilterElement);
        if (eventFilterElement == null) {
            eventFilter = null;
            return;
        }
        // 从 JsonElement 对象中获取事件过滤字符串
        String eventFilterString = eventFilterElement.getAsString();
        // 检查字符串是否为空
        if (!TextUtils.isEmpty(eventFilterString)) {
            // 如果字符串不为空，将其分割为独立的过滤规则项
            eventFilter = eventFilterString.replace("", ",").split(",");
        } else {
            // 如果字符串为空，将内部的事件过滤数组设置为 null
            eventFilter = null;
        }
    }

    public boolean isFiltered(String event) {
        // The local copy keeps the null check and the loop on the same array even if updateFilter
        // swaps it in the meantime.
        String[] eventFilter = this.eventFilter;
        if (eventFilter == null || eventFilter.length == 0) {
            return false;
        }
        for (int i = 0; i < eventFilter.length; i++) {
            String filterEvent = eventFilter[i];
            // Exact, case-sensitive match; a null event throws here whenever the array is
            // non-empty.
            if (event.equals(filterEvent)) {
                return true;
            }
        }
        return false;
    }
}
