/*
 * Contract for the Bugly crash-reporting module: setup, caught and reported exceptions, custom
 * events and exception extras, and APM and exception-state queries.
 */
package com.common.route.statistic.bugly;

import android.content.Context;

import java.util.Map;

public interface BuglyProvider {
    void reportActiveEvent(String event, Map<String, Object> params);

    void postCatchedException(Throwable e);

    boolean isSupportAPM();

    void setExceptionExtrasFromGameStatic(String key, String value);

    void reportException(int category, String event, String message, String throwable, boolean quiet);

    boolean isHappenException();

    void initBugly(Context context);
}
