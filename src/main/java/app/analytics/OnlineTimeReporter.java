/*
 * Reports how long the app has been online. Each tick from LiveTimeTracker sends an app_run event
 * carrying that tick's increment. It then checks whether the tick crossed one of the configured
 * time thresholds and, if so, reports that threshold's level through
 * StatisticReporter.reportOnlineLevel. The number of thresholds already reported is persisted
 * under liveTimeUpedCount, so the count survives restarts. init loads that count and registers the
 * listener, so no ticks are handled before it runs.
 */
package app.analytics;

import android.content.Context;

import com.common.common.utils.DebugLog;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

import livetime.LiveTimeTracker;

/**
 * 按固定阈值上报在线时长
 */


public class OnlineTimeReporter {

    private int reportedCount = 0;

    /**
     * 初始化：从 SharedPreferences 读取已上报的阈值数量，并注册在线时长回调
     */
    public void init(Context context) {
        String countStr = SharedPreferencesUtil.getInstance()
                .getString("liveTimeUpedCount", "0");
        // Restores progress, so thresholds sent in earlier runs count toward the cut-off checked
        // in reportMatchingThreshold.
        reportedCount = Integer.parseInt(countStr);
        DebugLog.log("COM-OnLineTimeHelper", "appRunLevel 已上传的数据条数:" + countStr);

        LiveTimeTracker.getInstance()
                .addListener((totalLiveTimeSecond, incrementSecond) -> onLiveTick(totalLiveTimeSecond, incrementSecond));
    }

    /**
     * 在线时长回调
     *
     * @param totalLiveTimeSecond 当前在线总时长（秒）
     * @param incrementSecond     本次增量（秒）
     */
    private void onLiveTick(Long totalLiveTimeSecond, int incrementSecond) {
        //上报本次增量时长
        reportDuration(incrementSecond);

        //上报本次增量区间内跨过的在线时长阈值
        reportMatchingThreshold(totalLiveTimeSecond, incrementSecond);
    }

    /**
     * 上报本次增量区间内跨过的第一个阈值事件
     *
     * @param totalLiveTimeSecond 当前在线总时长（秒）
     * @param incrementSecond     本次增量（秒）
     */
    private void reportMatchingThreshold(long totalLiveTimeSecond, int incrementSecond) {

        // The list is fetched lazily on the first tick, and it is the list object held by
        // OnlineTimeThresholds itself, not a copy.
        if (pendingThresholds == null) {
            pendingThresholds = OnlineTimeThresholds.getInstance().getThresholds();
        }
        // Once as many thresholds have been reported as the list holds, the list is emptied and
        // every later tick returns here at once.
        if (pendingThresholds.size() <= reportedCount) {
            pendingThresholds.clear();
            DebugLog.log("COM-OnLineTimeHelper", "数据已上报完成");
            return;
        }

        for (OnlineTimeThreshold candidate : pendingThresholds) {
            long thresholdSecond = candidate.getMinutes() * 60;
            long startExclusive = totalLiveTimeSecond - incrementSecond;
            // The window is half-open, (total - increment, total]. With a total of 305 s and an
            // increment of 10 s the window is (295, 305], so a 5-minute threshold (300 s) matches,
            // while a threshold passed in an earlier tick cannot match again.
            if (thresholdSecond > startExclusive && thresholdSecond <= totalLiveTimeSecond) {
                DebugLog.log("COM-OnLineTimeHelper", "捕获配置数据与当前在线时长一致开始统计");
                StatisticReporter.reportOnlineLevel(candidate.getLevel());
                reportedCount++;
                SharedPreferencesUtil.getInstance().setString("liveTimeUpedCount", String.valueOf(reportedCount));
                DebugLog.log("COM-OnLineTimeHelper", "总上报的数量：" + reportedCount + " 剩余报的数量：" + (pendingThresholds.size() - reportedCount));
                // Only the first matching threshold per tick is reported, even if one long
                // increment spans several thresholds.
                break;
            }
        }
    }

    /**
     * 上报本次增量的 app_run 时长事件
     *
     * @param incrementSecond 本次增量（秒）
     */
    private void reportDuration(int incrementSecond) {

        HashMap<String, Object> durationParams = new HashMap<>(4);
        // The duration is sent in seconds under the key _duration.
        durationParams.put("_duration", incrementSecond);
        StatisticReporter.onEvent("app_run", durationParams);
    }
    private ArrayList<OnlineTimeThreshold> pendingThresholds;
}
