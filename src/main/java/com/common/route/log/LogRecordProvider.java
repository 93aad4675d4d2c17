/*
 * Contract for starting log recording with a context.
 */
package com.common.route.log;

import android.content.Context;

public interface LogRecordProvider {
    void startRecord(Context context);
}
