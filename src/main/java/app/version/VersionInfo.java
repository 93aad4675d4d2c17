/*
 * Immutable holder for a three-part major, minor and micro version number.
 */
package app.version;

/**
 * 版本信息类，包含major minor micro
 *
 */
public class VersionInfo {
    private final int major;
    private final int minor;
    private final int micro;

    public VersionInfo(int major, int minor, int micro) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getMicro() {
        return micro;
    }

    @Override
    public String toString() {
        // Example: new VersionInfo(1, 0, 6) prints VersionInfo{major=1, minor=0, micro=6}.
        return "VersionInfo{" +
                "major=" + major +
                ", minor=" + minor +
                ", micro=" + micro +
                '}';
    }
}
