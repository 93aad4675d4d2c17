/*
 * Contract for storing a game-info string and for querying and showing feedback.
 */
package com.common.route.feedback;

import android.content.Context;

public interface FeedBackProvider {
    void setGameInfo(String gameInfo);

    String getGameInfo();

    boolean isShowFeedback();

    void showFeedback(Context context);
}
