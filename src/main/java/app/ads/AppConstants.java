/*
 * Static, mutable tuning values and a shared zero-length string array.
 */
package app.ads;

public class AppConstants {
    public static int maxRetries = 7;
    public static int threadCount = 6;
    public static int batchSize = 4;

    public static String[] emptyStrings = new String[] {};
}
