/*
 * Supplies the fixed table of online-time thresholds that OnlineTimeReporter walks on each tick.
 * The table is built once on first request, and the same ArrayList instance is returned every
 * time. Changes made by one caller are therefore seen by every later caller, for example
 * OnlineTimeReporter clearing the list once all thresholds have been reported.
 */
package app.analytics;

import java.util.ArrayList;

public class OnlineTimeThresholds {
    private static final OnlineTimeThresholds instance = new OnlineTimeThresholds();

    public static OnlineTimeThresholds getInstance() {
        return instance;
    }

    public ArrayList<OnlineTimeThreshold> getThresholds() {
        // The list is built only while the field is null; after a caller clears it, it stays
        // non-null and empty and is not rebuilt.
        if (thresholds == null) {
            thresholds = new ArrayList<>(30);
            // Thirty entries ordered by an ascending first argument, 1 through 30000, with the
            // second argument counting 1 to 30. Because of this order, the reporter's first-match
            // loop picks the smallest threshold crossed in a tick.
            thresholds.add(new OnlineTimeThreshold(1, 1));
            thresholds.add(new OnlineTimeThreshold(5, 2));
            thresholds.add(new OnlineTimeThreshold(10, 3));
            thresholds.add(new OnlineTimeThreshold(15, 4));
            thresholds.add(new OnlineTimeThreshold(20, 5));
            thresholds.add(new OnlineTimeThreshold(30, 6));
            thresholds.add(new OnlineTimeThreshold(40, 7));
            thresholds.add(new OnlineTimeThreshold(60, 8));
            thresholds.add(new OnlineTimeThreshold(120, 9));
            thresholds.add(new OnlineTimeThreshold(300, 10));
            thresholds.add(new OnlineTimeThreshold(600, 11));
            thresholds.add(new OnlineTimeThreshold(900, 12));
            thresholds.add(new OnlineTimeThreshold(1200, 13));
            thresholds.add(new OnlineTimeThreshold(1500, 14));
            thresholds.add(new OnlineTimeThreshold(1800, 15));
            thresholds.add(new OnlineTimeThreshold(2400, 16));
            thresholds.add(new OnlineTimeThreshold(3000, 17));
            thresholds.add(new OnlineTimeThreshold(3600, 18));
            thresholds.add(new OnlineTimeThreshold(4200, 19));
            thresholds.add(new OnlineTimeThreshold(5400, 20));
            thresholds.add(new OnlineTimeThreshold(6600, 21));
            thresholds.add(new OnlineTimeThreshold(7800, 22));
            thresholds.add(new OnlineTimeThreshold(9000, 23));
            thresholds.add(new OnlineTimeThreshold(12000, 24));
            thresholds.add(new OnlineTimeThreshold(15000, 25));
            thresholds.add(new OnlineTimeThreshold(18000, 26));
            thresholds.add(new OnlineTimeThreshold(21000, 27));
            thresholds.add(new OnlineTimeThreshold(24000, 28));
            thresholds.add(new OnlineTimeThreshold(27000, 29));
            thresholds.add(new OnlineTimeThreshold(30000, 30));
        }
        return thresholds;
    }

    private ArrayList<OnlineTimeThreshold> thresholds;
}
