/*
 * Immutable pair of a minute count and a level, both fixed at construction.
 */
package app.analytics;

public class OnlineTimeThreshold {
    private final int minutes;
    private final int level;

    public OnlineTimeThreshold(int minutes, int level) {
        this.minutes = minutes;
        this.level = level;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getLevel() {
        return level;
    }
}
