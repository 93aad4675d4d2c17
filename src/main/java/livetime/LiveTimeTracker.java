package livetime;

import android.os.Handler;
import android.os.Looper;

import com.common.common.act.v2.ForegroundTracker;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the seconds the app is in the foreground. Every second on the main looper it checks
 * ForegroundTracker; when 240 seconds have gathered, or the app has just gone to the background, it
 * adds them to the total kept in the preferences and calls the listeners with the new total and the
 * increment. 240 s is the shortest gap between two OnlineTimeThresholds, so no increment crosses two.
 */
public class LiveTimeTracker implements Runnable {
    private static final String TOTAL_KEY = "live_time_total";
    private static final int FLUSH_SECONDS = 240;
    private static final LiveTimeTracker instance = new LiveTimeTracker();

    private final List<LiveTimeListener> listeners = new ArrayList<>();
    private Handler handler;
    private int pendingSeconds;
    private boolean wasForeground;

    public interface LiveTimeListener {
        void onLiveTime(Long totalSecond, int incrementSecond);
    }

    public static LiveTimeTracker getInstance() {
        return instance;
    }

    /**
     * Adds a listener and (re)starts the ticks on the main looper.
     */
    public void addListener(LiveTimeListener listener) {
        listeners.add(listener);
        if (handler != null) {
            handler.removeCallbacks(this);
        }
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(this, 1000);
    }

    @Override
    public void run() {
        boolean foreground = ForegroundTracker.getInstance().isForeground();
        if (foreground) {
            pendingSeconds++;
        }
        if (pendingSeconds >= FLUSH_SECONDS || (wasForeground && !foreground && pendingSeconds > 0)) {
            flush();
        }
        wasForeground = foreground;
        handler.postDelayed(this, 1000);
    }

    private void flush() {
        int increment = pendingSeconds;
        pendingSeconds = 0;
        long total = SharedPreferencesUtil.getInstance().getLong(TOTAL_KEY, 0L) + increment;
        SharedPreferencesUtil.getInstance().setLong(TOTAL_KEY, total);
        for (LiveTimeListener listener : new ArrayList<>(listeners)) {
            listener.onLiveTime(total, increment);
        }
    }
}
