/*
 * Singleton that forwards error messages to BuglyHelper.
 */
package com.common.common.utils;

import android.content.Context;

import app.analytics.BuglyHelper;

public class ErrorReporter {
    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void report(Context context, String msg, boolean quiet) {
        // Every report is sent with category 0, event "error" and an empty throwable string; quiet
        // is passed through.
        BuglyHelper.reportException(0, "error", msg, "", quiet);
    }
}
