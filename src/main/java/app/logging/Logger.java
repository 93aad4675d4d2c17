/*
 * Holds static strings produced by StringDecoder at class load, and two log methods that forward
 * to DebugLog only when a private flag is on.
 */
package app.logging;

import app.codec.StringDecoder;

import com.common.common.utils.DebugLog;

public class Logger {
    /**
     * Each value is computed once when the class initialises, and all of them are public and
     * mutable.
     */
    public static String stringValue1 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String stringValue2 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String stringValue3 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String stringValue4 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String stringValue5 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String stringValue6 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String stringValue7 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String stringValue8 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String stringValue9 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String stringValue10 = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static String privateValue = StringDecoder.decode(new byte[]{}, new byte[]{});

    // 日志开关控制
    private static boolean loggingEnabled = false;

    public static void logDebug(String message) {
        if (loggingEnabled) {
            DebugLog.log(message);
        }
    }

    public static void logInfo(String message) {
        if (loggingEnabled) {
            DebugLog.log(message);
        }
    }
}
