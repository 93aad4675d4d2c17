/*
 * Looks up the app's own ApplicationInfo with its meta-data included; a missing package throws
 * NameNotFoundException to the caller.
 */
package ConfigHolder;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfoReader {

    public static ApplicationInfo getApplicationInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    }
}
