/*
 * Fans analytics and crash-report calls out to every BuglyProvider that ServiceLocator returns, so
 * each registered provider sees the same event, exception or extra. Each method looks the
 * providers up afresh on every call and guards against a null or empty list, so a call does
 * nothing when no provider is registered. The two boolean queries return true as soon as any
 * provider answers true, and false when there are no providers. initBugly hands one Context to
 * each provider for setup.
 */
package app.analytics;

import android.content.Context;

import com.common.route.statistic.bugly.BuglyProvider;

import java.util.List;
import java.util.Map;

import app.provider.ServiceLocator;

public class BuglyHelper {
    /**
     * Forwards the event name and parameter map unchanged to each provider, in the order the
     * locator lists them.
     */
    public static void reportActiveEvent(String event, Map<String, Object> params){
        List<BuglyProvider> providers = ServiceLocator.getInstance()
                .getProviders(BuglyProvider.class);
        if (null != providers && !providers.isEmpty()) {
            for (BuglyProvider bp : providers) {
                bp.reportActiveEvent(event, params);
            }
        }
    }
    public static void postCatchedException(Throwable e) {
        List<BuglyProvider> providers = ServiceLocator.getInstance()
                .getProviders(BuglyProvider.class);
        if (null != providers && !providers.isEmpty()) {
            for (BuglyProvider bp : providers) {
                bp.postCatchedException(e);
            }
        }
    }

    /**
     * Stops at the first provider that reports APM support, so later providers are not queried;
     * with two providers answering false then true, the result is true after two checks.
     */
    public static boolean isSupportApm() {
        List<BuglyProvider> providers = ServiceLocator.getInstance()
                .getProviders(BuglyProvider.class);
        if (null != providers && !providers.isEmpty()) {
            for (BuglyProvider bp : providers) {
                if (bp.isSupportAPM()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void setExceptionExtras(String key, String value) {
        List<BuglyProvider> providers = ServiceLocator.getInstance()
                .getProviders(BuglyProvider.class);
        if (null != providers && !providers.isEmpty()) {
            for (BuglyProvider bp : providers) {
                bp.setExceptionExtrasFromGameStatic(key, value);
            }
        }
    }

    /**
     * Passes all five arguments through unchanged; what quiet means is decided by the providers.
     */
    public static void reportException(int category, String event, String message,
                                       String throwable, boolean quiet) {
        List<BuglyProvider> providers = ServiceLocator.getInstance()
                .getProviders(BuglyProvider.class);
        if (null != providers && !providers.isEmpty()) {
            for (BuglyProvider bp : providers) {
                bp.reportException(category, event, message, throwable, quiet);
            }
        }
    }

    /**
     * Uses the same any-provider rule as isSupportApm: one provider reporting an exception is
     * enough for true.
     */
    public static boolean isHappenException() {
        List<BuglyProvider> providers = ServiceLocator.getInstance()
                .getProviders(BuglyProvider.class);
        if (null != providers && !providers.isEmpty()) {
            for (BuglyProvider bp : providers) {
                if (bp.isHappenException()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every provider receives the same Context instance.
     */
    public static void initBugly(Context context) {
        List<BuglyProvider> providers = ServiceLocator.getInstance()
                .getProviders(BuglyProvider.class);
        if(null != providers && !providers.isEmpty()) {
            for (BuglyProvider bp : providers) {
                bp.initBugly(context);
            }
        }
    }
}
