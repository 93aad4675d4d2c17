/*
 * Stand-in for the Bugly crash-report module (a BuglyProvider). It prints what it is given and keeps
 * the exceptions, the reported events (name and values), the exception reports and extras in public
 * lists; it has no performance monitoring.
 */
package stubs.modules;

import android.content.Context;

import com.common.route.statistic.bugly.BuglyProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BuglyModule implements BuglyProvider {
    public static final List<Throwable> exceptions = new CopyOnWriteArrayList<>();
    public static final List<String> events = new CopyOnWriteArrayList<>();
    public static final List<Map<String, Object>> values = new CopyOnWriteArrayList<>();
    public static final List<String> reports = new CopyOnWriteArrayList<>();
    public static final List<String> extras = new CopyOnWriteArrayList<>();

    @Override
    public void reportActiveEvent(String event, Map<String, Object> params) {
        System.out.println("Bugly event " + event + " " + params);
        events.add(event);
        values.add(params == null ? new HashMap<>() : new HashMap<>(params));
    }

    @Override
    public void postCatchedException(Throwable e) {
        System.out.println("Bugly exception " + e);
        exceptions.add(e);
    }

    @Override
    public boolean isSupportAPM() {
        return false;
    }

    @Override
    public void setExceptionExtrasFromGameStatic(String key, String value) {
        System.out.println("Bugly extra " + key + "=" + value);
        extras.add(key + "=" + value);
    }

    @Override
    public void reportException(int category, String event, String message, String throwable, boolean quiet) {
        String report = category + "," + event + "," + message + "," + throwable + "," + quiet;
        System.out.println("Bugly report " + report);
        reports.add(report);
    }

    @Override
    public boolean isHappenException() {
        return !exceptions.isEmpty() || !reports.isEmpty();
    }

    @Override
    public void initBugly(Context context) {
        System.out.println("Bugly init");
    }
}
