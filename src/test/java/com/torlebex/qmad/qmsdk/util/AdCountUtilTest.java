/*
 * Calls AdCountUtil's update methods for one scene key and reads the totals back. It also seeds a
 * stored count for a past day to check that both reading and updating restart that count.
 */
package com.torlebex.qmad.qmsdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AppContextHolder;
import unnamed.ServiceInstanceCache;

/**
 * The ad frequency counts (a splash boot scene's shows, a position's videos) are kept per day:
 * they add up within the day and start again on a new one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdCountUtilTest {

    @Before
    public void setUp() {
        // The store seeded below is reached through AppContextHolder's context, so it is set
        // before any count is touched.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsAddUpWithinTheDay() {
        AdCountUtil.updateTodayScreenAdShowTimes("boot_scene_1");
        AdCountUtil.updateTodayScreenAdShowTimes("boot_scene_1");
        // Two single updates plus a recorded 3 give 2 + 3 = 5; the check passes only if
        // updateTodayRecordTimes adds to the count rather than replacing it.
        AdCountUtil.updateTodayRecordTimes("boot_scene_1", 3);

        assertEquals(5, AdCountUtil.getTodayShowTimes("boot_scene_1"));
        // A key that was never updated reads 0.
        assertEquals(0, AdCountUtil.getTodayShowTimes("boot_scene_2"));
    }

    @Test
    public void anEarlierDaysCountStartsAgain() {
        // Writes the stored pair directly: first holds a past day, and second holds a count of 7.
        ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext())
                .saveString("reward_position", "{\"first\":\"20000101\",\"second\":\"7\"}");

        // Because the stored day is not today, the 7 is ignored and the count reads 0.
        assertEquals(0, AdCountUtil.getTodayPlayVideoTimes("reward_position"));
        AdCountUtil.updateTodayPlayVideoTimes("reward_position");
        // The update counts from that 0 and gives 1, not 8.
        assertEquals(1, AdCountUtil.getTodayPlayVideoTimes("reward_position"));
    }
}
