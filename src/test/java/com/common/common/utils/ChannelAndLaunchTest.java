/*
 * Robolectric tests that plant manifest meta-data and stored values, then check what the
 * ChannelUtil and AppLaunchTracker singletons derive from them. From the UMENG_CHANNEL,
 * PublishLocal and CHANNEL_GROUP entries they derive the channel, region and group. From values
 * stored through AppContextHolder they derive launch counts, days since first play, play times,
 * version counts and day streaks. setUp nulls both singletons by reflection so that each test
 * reads its own data. Several tests switch UserApp's app type to U3D_GAME_APP, and tearDown sets
 * it to C_GAME_APP after each test.
 */
package com.common.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;

import com.common.common.AppContextHolder;
import com.common.common.AppType;
import com.common.common.UserApp;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.modules.BuglyModule;

@RunWith(RobolectricTestRunner.class)
public class ChannelAndLaunchTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the singletons keep their caches from test to test: each test starts with new ones
        setStatic(ChannelUtil.class, "instance", null);
        setStatic(AppLaunchTracker.class, "instance", null);
    }

    @After
    public void tearDown() throws Exception {
        // appType is a static field, so without this reset a U3D_GAME_APP set by one test would
        // still be in force in the next test run in the same class loader.
        setStatic(UserApp.class, "appType", AppType.C_GAME_APP);
    }

    /**
     * Passing null as the target makes Field.set write the static field. getDeclaredField finds
     * only fields declared on cls itself, not inherited ones.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Takes alternating key/value pairs, so ("UMENG_CHANNEL", "google") gives one entry; an odd
     * count throws ArrayIndexOutOfBoundsException at metaData[i + 1]. The Bundle must replace the
     * package's meta-data before init reads it. The result is the singleton, so a second call in
     * one test needs instance nulled first, as the weighted test does.
     */
    private ChannelUtil channelWith(String... metaData) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < metaData.length; i += 2) {
            bundle.putString(metaData[i], metaData[i + 1]);
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = bundle;
        ChannelUtil channel = ChannelUtil.getInstance();
        channel.init(app);
        return channel;
    }

    private static int daysAgoInSeconds(int days) {
        // The 86400L makes the product long before the subtraction; the result is narrowed to int
        // to match putInt. For example, days=2 takes 172800 seconds off the current epoch second.
        return (int) (System.currentTimeMillis() / 1000 - days * 86400L);
    }

    @Test
    public void singleGoogleChannelEndsWithRegionOfCountry() {
        // Two regions are listed, and the test expects the one for us to be chosen under
        // Robolectric's default en-US configuration, giving the suffix -US1.
        ChannelUtil channel = channelWith("UMENG_CHANNEL", "google", "PublishLocal", "us:US1,gb:GB1", "CHANNEL_GROUP", "grp");
        assertEquals("google-US1", channel.getChannel());
        assertEquals("google-US1", channel.getUmengChannel());
        assertEquals("US1", channel.getRegionCode());
        assertEquals("grp", channel.getChannelGroup());
        assertFalse(channel.isChannelGroupMulti());
        assertEquals("", channel.getAppChannel());
        // a single channel has id -1, which the ad test group 1 turns into 9
        assertEquals("-1", channel.getChannelIdString());
        // The ad group is read rather than fixed, so the expected string follows whichever group
        // the instance drew.
        assertEquals(channel.getChannelAdId() == 1 ? "9" : "0", channel.getAdChannelIdString());
    }

    @Test
    public void weightedChannelIsChosenByWeightOnceAndKept() throws Exception {
        // Weight 0 on a leaves b, index 1, as the only possible draw, while getUmengChannel still
        // reports the first listed name, a.
        ChannelUtil channel = channelWith("UMENG_CHANNEL", "a:0|b:1");
        assertTrue(channel.isChannelGroupMulti());
        assertEquals("a", channel.getUmengChannel());
        assertFalse(channel.isSpecialStore());
        assertEquals("b", channel.getChannel());
        assertEquals(1, channel.getChannelId());
        assertEquals("1", channel.getChannelIdString());

        // Even with the weights reversed, a fresh instance is expected to answer b, which shows
        // that the first draw is kept and not made again.
        setStatic(ChannelUtil.class, "instance", null);
        assertEquals("b", channelWith("UMENG_CHANNEL", "a:1|b:0").getChannel());
    }

    @Test
    public void channelsWithoutWeightsPickOneAndItsIndex() {
        ChannelUtil channel = channelWith("UMENG_CHANNEL", "samsung|other");
        String chosen = channel.getChannel();
        // Without weights the pick can't be predicted, so the test only checks that the name sits
        // at its own reported index.
        assertEquals(new String[]{"samsung", "other"}[channel.getChannelId()], chosen);
        assertEquals("samsung", channel.getUmengChannel());
        assertTrue(channel.isSpecialStore());
    }

    @Test
    public void weightsAllZeroGiveNoChannelAndAReport() {
        // The stub's report list is static and shared across tests, so the test compares against
        // the size before the call rather than against zero.
        int reports = BuglyModule.reports.size();
        assertEquals("", channelWith("UMENG_CHANNEL", "a:0|b:0").getChannel());
        assertEquals(reports + 1, BuglyModule.reports.size());
        // The quiet flag is the last field of a stub report, so this expects the failure to be
        // reported with quiet set to true.
        assertTrue(BuglyModule.reports.get(BuglyModule.reports.size() - 1).endsWith(",true"));
    }

    @Test
    public void eachLaunchCountsAndTheFirstOfADayIsMarked() throws Exception {
        AppLaunchTracker tracker = AppLaunchTracker.getInstance();
        // Counts are read relative to the starting total because building the tracker already
        // records a launch, as the last test shows.
        int launches = tracker.getTotalLaunchCount();
        tracker.recordLaunch(app);
        assertEquals(launches + 1, tracker.getTotalLaunchCount());
        assertFalse(tracker.isFirstLaunchToday());

        setStatic(UserApp.class, "appType", AppType.U3D_GAME_APP);
        // A first-play time two days back, read through the U3D store, is what lets the next
        // launch count as the first of today.
        AppContextHolder.putInt("user_firstPlayTime", daysAgoInSeconds(2));
        tracker.recordLaunch(app);
        assertEquals(launches + 2, tracker.getTotalLaunchCount());
        assertTrue(tracker.isFirstLaunchToday());
    }

    @Test
    public void daysAndPlayTimesComeFromTheStoredValues() throws Exception {
        AppLaunchTracker tracker = AppLaunchTracker.getInstance();
        // This is the epoch second just before local midnight, so the stored first play falls on
        // the previous calendar day. For example, if midnight is at 1,000,000, the stored value is
        // 999,999.
        int lastSecondOfYesterday = (int) (LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond() - 1);
        AppContextHolder.putInt("user_firstPlayTime", lastSecondOfYesterday);
        // a C game reads only the older preferences, where nothing is stored
        assertEquals(1, tracker.getDaysSinceFirstLaunch(app));
        assertEquals(1, AppLaunchTracker.getPlayTimes(app));

        setStatic(UserApp.class, "appType", AppType.U3D_GAME_APP);
        // Day counting is 1-based: the first-play day is day 1, so yesterday's first play makes
        // today day 2.
        assertEquals(2, tracker.getDaysSinceFirstLaunch(app));
        assertEquals(lastSecondOfYesterday, AppLaunchTracker.getFirstPlayTime(app));
        // When no play count is stored, the expected answer is 1, not 0.
        assertEquals(1, AppLaunchTracker.getPlayTimes(app));
        AppContextHolder.putInt("user_playTimes", 5);
        assertEquals(5, AppLaunchTracker.getPlayTimes(app));
    }

    @Test
    public void versionCountStartsAtVersionOne() throws Exception {
        // A tracker whose first seen version is 2 is expected to answer 0. A new tracker that sees
        // version 1 and then version 2 answers 1, then 2.
        assertEquals(0, AppLaunchTracker.getInstance().updateVersion(2));
        setStatic(AppLaunchTracker.class, "instance", null);
        AppLaunchTracker tracker = AppLaunchTracker.getInstance();
        assertEquals(1, tracker.updateVersion(1));
        assertEquals(2, tracker.updateVersion(2));
    }

    @Test
    public void dayStreakGrowsOnALaterDay() throws Exception {
        AppLaunchTracker tracker = AppLaunchTracker.getInstance();
        assertEquals(1, tracker.getDayStreak(1));
        setStatic(UserApp.class, "appType", AppType.U3D_GAME_APP);
        AppContextHolder.putInt("user_firstPlayTime", daysAgoInSeconds(2));
        // The result is unused; the test expects the streak to change only after the tracker has
        // read the stored first-play time two days back.
        tracker.getDaysSinceFirstLaunch(app);
        assertEquals(2, tracker.getDayStreak(1));
        // A second query on the same day must not grow the streak again.
        assertEquals(2, tracker.getDayStreak(1));
    }

    @Test
    public void allowedOnlyWithPhonePermissionAndLastLaunchTimeKept() {
        AppLaunchTracker tracker = AppLaunchTracker.getInstance();
        assertFalse(tracker.isAllowed());
        // Granting the permission on Robolectric's shadow changes isAllowed at once, without
        // building a new tracker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(tracker.isAllowed());

        // now is read before recordLaunchTime, so the upper bound holds only for a time stored no
        // later than this moment.
        long now = System.currentTimeMillis();
        tracker.recordLaunchTime();
        // the launch that built the tracker stored its time
        assertTrue(tracker.getLastLaunchTime() > 0 && tracker.getLastLaunchTime() <= now);
    }
}
