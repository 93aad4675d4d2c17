/*
 * Robolectric tests of the analytics layer that read what the stub Firebase, AppsFlyer and Bugly
 * modules recorded. Those records pile up in static lists, so each test takes a mark, the list
 * size before it acts, and sent() reads only the entries from there on. Online time is driven by
 * advancing the paused main looper. span() keeps an activity in the foreground for a number of
 * seconds so LiveTimeTracker's one-second ticks count it, then moves it to the background to force
 * a flush.
 */
package app.analytics;

import static java.util.Collections.emptyList;
import static java.util.Collections.nCopies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import app.onlineconfig.OnlineConfigManager;
import app.solsania.GiftStatisticUtils;

import com.common.common.utils.AnalyticsEvents;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.modules.AppsFlyerModule;
import stubs.modules.BuglyModule;
import stubs.modules.FirebaseModule;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The values of `key` in the events named `event` that Firebase got from index `from` on. */
    private static List<Object> sent(String event, String key, int from) {
        List<Object> out = new ArrayList<>();
        // events and values are parallel lists: the name at index i goes with the parameter map at
        // index i.
        for (int i = from; i < FirebaseModule.events.size(); i++) {
            if (event.equals(FirebaseModule.events.get(i))) {
                // A missing key adds null, so calls with a placeholder key such as "x" count
                // matching events whatever their parameters.
                out.add(FirebaseModule.values.get(i).get(key));
            }
        }
        return out;
    }

    private static HashMap<String, Object> map(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        // Keys and values alternate; an odd count throws ArrayIndexOutOfBoundsException at the
        // last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Caches online params as the loader does with a server's answer. */
    private void setOnlineParams(String json) {
        // Reaches the private paramStore field and its cacheRequestConfig method by reflection;
        // the third JsonObject argument is null.
        Object cache = ReflectionHelpers.getField(OnlineConfigManager.getInstance(), "paramStore");
        ReflectionHelpers.callInstanceMethod(cache, "cacheRequestConfig",
                ClassParameter.from(Context.class, app),
                ClassParameter.from(JsonObject.class, JsonParser.parseString(json).getAsJsonObject()),
                ClassParameter.from(JsonObject.class, null));
    }

    private static void idle(int seconds) {
        // Runs every main-looper task due within the span, including each one-second tracker tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Keeps an activity started for `seconds`, then a second in the background; returns the event mark. */
    private static int span(int seconds) {
        int mark = FirebaseModule.events.size();
        // setup() creates, starts and resumes the activity, so the tracker sees the app in the
        // foreground.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        idle(seconds);
        controller.pause().stop();
        // One more tick sees the change from foreground to background and flushes what is pending.
        idle(1);
        return mark;
    }

    @Test
    public void customEventReachesFirebaseAndFlagOneMakesItCurrent() {
        int mark = FirebaseModule.events.size();
        AnalyticsEvents.logEventWithMapDefault("shop_enter", map("shop", "gems"));
        assertEquals(Arrays.asList("gems"), sent("shop_enter", "shop", mark));
        // logEventWithMapDefault sends the event but does not make it the current event.
        assertNotEquals("shop_enter", StatisticFilter.getInstance().getCurrentEvent());

        AnalyticsEvents.logEventWithMapValues("shop_buy", map("item", "sword"), 1);
        // The trailing 1 makes the event and its parameters current.
        assertEquals("shop_buy", StatisticFilter.getInstance().getCurrentEvent());
        assertEquals("sword", StatisticFilter.getInstance().getCurrentParams().get("item"));
    }

    @Test
    public void onlineParamsFilterEventsAndSampleUiEvents() {
        // Fixes the user's ratio, so the online UI ratios below can sit just under it and then
        // exactly at it.
        SharedPreferencesUtil.getInstance().setInt("app_user_ratio", 40);
        int ratio = StatisticFilter.getInstance().getUserRatio();
        int mark = FirebaseModule.events.size();
        // the filter's separator is a hidden string, so it splits the list into single characters
        setOnlineParams("{\"nds_event_filter\":\"q\",\"UIAndElementRatio\":\"" + (ratio - 1) + "\"}");
        AnalyticsEvents.logEventDefault("q");
        AnalyticsEvents.logEventWithMapDefault("ui_open", map("ui_name", "below"));
        setOnlineParams("{\"UIAndElementRatio\":\"" + ratio + "\"}");
        AnalyticsEvents.logEventDefault("q");
        AnalyticsEvents.logEventWithMapDefault("ui_open", map("ui_name", "at"));
        // Each expectation has exactly one send: "q" gets through only after params without the
        // filter replace it, and ui_open only once UIAndElementRatio reaches the user's ratio.
        assertEquals(1, sent("q", "x", mark).size());
        assertEquals(Arrays.asList("at"), sent("ui_open", "ui_name", mark));
    }

    @Test
    public void newEventIsSentOnce() {
        int mark = FirebaseModule.events.size();
        AnalyticsEvents.logNewEventOnce("tutorial_done");
        AnalyticsEvents.logNewEventOnce("tutorial_done");
        assertEquals(1, sent("tutorial_done", "x", mark).size());
    }

    @Test
    public void gameEventsCountStartsAndSetGameInfo() {
        int mark = FirebaseModule.events.size();
        AnalyticsEvents.logEventWithMapDefault("start", map("game_name", "chess"));
        AnalyticsEvents.logEventWithMapDefault("start", map("game_name", "chess"));
        // Each start event carries a running total_count, 1 and then 2 for the same game name.
        assertEquals(Arrays.asList(1, 2), sent("start", "total_count", mark));

        AnalyticsEvents.logEventWithMapDefault("game_start", map("game_name", "chess", "mode_name", "blitz", "mode_level", 3));
        // game_start stores game_name, mode_name and mode_level as the current game info.
        assertEquals(map("game_name", "chess", "mode_name", "blitz", "mode_level", 3),
                StatisticFilter.getInstance().getGameInfo());
        AnalyticsEvents.logEventWithMapDefault("game_start", map("game_name", "chess", "mode_level", 4));
        // A game_start without mode_name stores "undefine" in its place.
        assertEquals("undefine", StatisticFilter.getInstance().getGameInfo().get("mode_name"));
    }

    @Test
    public void appsFlyerWaitsForInitAndBuglyGetsExceptions() {
        // Resets the static flag by reflection, because an earlier test may already have
        // initialized AppsFlyer.
        ReflectionHelpers.setStaticField(AppsFlyerHelper.class, "initialized", false);
        int mark = AppsFlyerModule.events.size();
        AppsFlyerHelper.trackEvent("level_up");
        assertEquals(mark, AppsFlyerModule.events.size());
        AnalyticsEvents.initSdk(app);
        AppsFlyerHelper.trackEvent("level_up");
        // One entry only: the level_up tracked before init was dropped, not queued and replayed.
        assertEquals(Arrays.asList("level_up"), AppsFlyerModule.events.subList(mark, AppsFlyerModule.events.size()));

        Exception e = new IllegalStateException("caught");
        BuglyHelper.postCatchedException(e);
        // Bugly's stub records the same exception object that was passed in.
        assertTrue(BuglyModule.exceptions.contains(e));
    }

    @Test
    public void onlineTimeReportsRunsAndCrossedLevelsOnce() {
        // every app built in this JVM left its reporter listening: each flush reaches n of them
        idle(2); // flushes seconds that another test left in the foreground
        // 30 seconds stays under the 240-second flush, so only the background tick flushes: n runs
        // of 30 seconds and no level.
        int mark = span(30);
        int n = sent("app_run", "_duration", mark).size();
        assertTrue(n > 0);
        assertEquals(nCopies(n, 30), sent("app_run", "_duration", mark));
        assertEquals(emptyList(), sent("app_run_level", "level", mark));

        mark = span(60); // total 90: past 1 minute
        assertEquals(nCopies(n, 60), sent("app_run", "_duration", mark));
        assertEquals(nCopies(n, 1), sent("app_run_level", "level", mark));

        mark = span(240); // total 330: past 5 minutes
        // Reaching 240 flushes on that tick and leaves nothing pending for the background tick, so
        // each reporter sends one 240-second run, not two parts.
        assertEquals(nCopies(n, 240), sent("app_run", "_duration", mark));
        assertEquals(nCopies(n, 2), sent("app_run_level", "level", mark));

        new OnlineTimeReporter().init(app); // a restart reads the stored count
        mark = span(60);
        // The new reporter adds one listener, giving n + 1 runs of 60; the total of 390 brings no
        // level.
        assertEquals(n + 1, sent("app_run", "_duration", mark).size());
        assertEquals(emptyList(), sent("app_run_level", "level", mark));
    }

    @Test
    public void continuousSessionReportsEveryLevel() {
        idle(2);
        int mark = span(660); // flushes at 240, 480 and 660: one level each
        // There are three flushes, so each reporter sent three app_run events; dividing by 3 gives
        // the listener count.
        int n = sent("app_run", "_duration", mark).size() / 3;
        assertTrue(n > 0);
        List<Object> levels = new ArrayList<>();
        // Levels arrive grouped by flush: n copies of 1, then of 2, then of 3.
        for (int level = 1; level <= 3; level++) {
            levels.addAll(nCopies(n, level));
        }
        assertEquals(levels, sent("app_run_level", "level", mark));
    }

    @Test
    public void appRunReadsANewLastEventFilter() {
        StatisticFilter filter = StatisticFilter.getInstance();
        setOnlineParams("{\"last_event_filter\":\"shop_leave\"}");
        span(1); // the tracker's app_run
        AnalyticsEvents.logEventWithMapValues("shop_enter", map(), 1);
        AnalyticsEvents.logEventWithMapValues("shop_leave", map(), 1);
        // Staying at shop_enter shows that shop_leave, named by the filter set above, was kept
        // from becoming current.
        assertEquals("shop_enter", filter.getCurrentEvent());
    }

    @Test
    public void giftQueryLogsEachOrderWithQuantityOneWhenBad() {
        List<Map<String, String>> orders = new ArrayList<>();
        // Two orders: one with a numeric quantity and one with an unparseable quantity.
        for (String quantity : new String[]{"3", "x"}) {
            Map<String, String> order = new HashMap<>();
            order.put("orderNo", "o" + quantity);
            order.put("prodId", "gems");
            order.put("quantity", quantity);
            orders.add(order);
        }
        int mark = FirebaseModule.events.size();
        GiftStatisticUtils.queryGivenGiftStatistic(orders);
        // "3" is logged as 3, and the unparseable "x" as 1.
        assertEquals(Arrays.asList(3, 1), sent("in_app_purchase", "quantity", mark));
    }
}
