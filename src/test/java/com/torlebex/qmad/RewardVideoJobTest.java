package com.torlebex.qmad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.torlebex.qmad.utils.AdFreeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AdManager2;
import unnamed.RewardCallback;

/**
 * The reward video a page asks for (the task list's coins, the reader's free time): the ad
 * networks have no video, so the page is told of the failure and nothing is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoJobTest {

    @Test
    public void noVideoReportsTheFailureAndGrantsNothing() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();

        AdManager2.getInstance().playRewardVideoNew(page, 1, new RewardCallback() {
            @Override
            public void onSuccess(int code, HashMap<String, String> extras) {
                events.add("success");
            }

            @Override
            public void onError(int code, String message) {
                events.add("error");
            }
        }, "10089", "reader");

        assertEquals(java.util.Collections.singletonList("error"), events);
        assertFalse(AdFreeUtils.isAdFree());
    }
}
