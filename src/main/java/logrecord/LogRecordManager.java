/*
 * Keeps the log file on a static volatile field that start() sets, so DebugLog can use the static
 * write() without an instance. Before start() runs, every write is dropped.
 */
package logrecord;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Once started, appends each DebugLog line to a log file in the app's files folder.
 */
public class LogRecordManager {
    private static LogRecordManager instance;
    private static volatile File logFile;

    private final Context context;

    public interface LogRecordListener {
        void onStarted(File file);
    }

    private LogRecordManager(Context context) {
        // Keeps the application context, so the singleton holds no reference to whichever activity
        // first created it.
        this.context = context.getApplicationContext();
    }

    /**
     * Later calls return the first instance and ignore their context.
     */
    public static synchronized LogRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new LogRecordManager(context);
        }
        return instance;
    }

    public void start(LogRecordListener listener) {
        logFile = new File(context.getFilesDir(), "common_log.txt");
        if (listener != null) {
            listener.onStarted(logFile);
        }
    }

    public static synchronized void write(String tag, String msg) {
        File file = logFile;
        if (file == null) {
            return;
        }
        // Opens the file in append mode for each line and closes it through try-with-resources.
        // Because the method is synchronized, concurrent lines never interleave.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(System.currentTimeMillis() + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
