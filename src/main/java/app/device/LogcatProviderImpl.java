/*
 * Satisfies LogcatProvider by only writing a debug line under the tag "COM-LogcatProvider" for
 * each call; no view is shown or hidden.
 */
package app.device;

import com.common.common.utils.DebugLog;
import com.common.route.logcat.LogcatProvider;

public class LogcatProviderImpl implements LogcatProvider {
    @Override
    public void hideLogcatView() {
        DebugLog.logWithTag("COM-LogcatProvider", "hideLogcatView");
    }

    @Override
    public void showLogcatView() {
        DebugLog.logWithTag("COM-LogcatProvider", "showLogcatView");
    }
}
