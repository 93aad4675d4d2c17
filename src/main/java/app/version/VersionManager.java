package app.version;

/**
 * 版本管理类，提供版本信息
 *
 */
public class VersionManager {

    private static VersionManager instance;
    private static final Object lock = new Object();

    public static VersionManager getInstance() {
        // Creation happens under the lock so concurrent first calls share one instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new VersionManager();
            }
        }

        return instance;
    }

    public VersionInfo getVersionInfo() {
        // Builds a new VersionInfo on every call, always 1.0.6.
        return new VersionInfo(1, 0, 6);
    }
}
