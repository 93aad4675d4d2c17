package app.bugly;

import com.common.route.statistic.bugly.BuglyProvider;

import java.util.Map;

/**
 * Bugly统计Helper类
 * 负责Bugly相关功能，已注销
 *
 */
public final class BuglyHelper {

    /**
     * 检查Bugly是否准备好
     * @return 是否准备好
     */
    public static boolean isBuglyReady(BuglyProvider provider) {
        return false;
    }
    
    /**
     * 上报Bugly事件
     * @param eventId 事件ID
     * @param params 事件参数
     */
    public static void reportEvent(BuglyProvider provider, String eventId, Map params) {
        // 已注销Bugly上报
    }

}
