package com.torlebex.qmad.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torlebex.qmad.qmsdk.AdManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Free-ad time won by a reward video: the ads stop for the minutes granted, and a second grant
 * within the period adds the minutes still left to the new ones.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeAdTimeJobTest {

    private static final long MINUTE = 60L * 1000L;

    @After
    public void endTheFreeTime() {
        // The ad config lives as long as the process; later tests start without free time.
        AdManager.getInstance().getAdCommonConfig().setRewardFreeAdEndTime(0L);
    }

    @Test
    public void grantedMinutesStopTheAdsAndAddUp() {
        assertFalse(AdFreeUtils.isFreeByTypes(AdFreeUtils.FreeAdType.TYPE_REWARD_DURATION));

        RewardAdUtils.startRewardFreeDuration(30);
        assertTrue(AdFreeUtils.isAdFree());

        RewardAdUtils.startRewardFreeDuration(30);
        long left = AdManager.getInstance().getAdCommonConfig().getRewardFreeAdEndTime() - System.currentTimeMillis();
        assertTrue("60 minutes left, was " + left, left > 59 * MINUTE && left <= 60 * MINUTE);
        assertTrue(AdFreeUtils.isFreeByTypes(AdFreeUtils.FreeAdType.TYPE_REWARD_DURATION));
    }
}
