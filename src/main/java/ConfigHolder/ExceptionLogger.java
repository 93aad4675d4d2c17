/*
 * Forwards a caught throwable to BuglyHelper.postCatchedException and does nothing else.
 */
package ConfigHolder;

import app.analytics.BuglyHelper;

public class ExceptionLogger {

    public static void log(Throwable e) {
        BuglyHelper.postCatchedException(e);
    }
}
