/*
 * Starts log recording through the LogRecordManager singleton for the given context, passing null
 * to start.
 */
package app.device;

import android.content.Context;

import com.common.route.log.LogRecordProvider;

import logrecord.LogRecordManager;

public class LogRecorder implements LogRecordProvider {
    @Override
    public void startRecord(Context context) {
        LogRecordManager.getInstance(context).start(null);
    }
}
