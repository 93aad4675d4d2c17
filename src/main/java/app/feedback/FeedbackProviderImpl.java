/*
 * Implements the feedback route by storing a game info string, reading a config switch, and
 * opening FeedbackActivity.
 */
package app.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.activity.FeedbackActivity;
import com.common.common.AppConfig;
import com.common.common.utils.DebugLog;
import com.common.route.feedback.FeedBackProvider;

/**
 * FeedbackProvider接口的具体实现类
 * 实现FeedBackProvider接口，提供意见反馈功能
 *
 */
public class FeedbackProviderImpl implements FeedBackProvider {
    
    private String gameInfo;

    @Override
    public void setGameInfo(String gameInfo) {
        this.gameInfo = gameInfo;
    }

    @Override
    public String getGameInfo() {
        // Never returns null; before setGameInfo it gives an empty string.
        return gameInfo == null ? "" : gameInfo;
    }
    
    @Override
    public boolean isShowFeedback() {
        DebugLog.log("IProvider", "isShowFeedback");
        // Defaults to showing feedback when the "ShowFeedback" key is not configured.
        return AppConfig.getBoolean("ShowFeedback", true);
    }
    
    @Override
    public void showFeedback(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        // Starting an activity from a non-Activity context such as an Application needs a new
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
