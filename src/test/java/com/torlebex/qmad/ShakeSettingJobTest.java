/*
 * Opens ShakeSettingActivity through its static starter and builds it from the captured intent.
 * The ActivityController is kept so the screen can be run through pause, stop and destroy before
 * the flag is read from AdManager's business config.
 */
package com.torlebex.qmad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.xk.qreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AdManager;

/**
 * The shake setting: turning "close shake ads" on is stored when the screen is left.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeSettingJobTest {

    @Test
    public void closeShakeIsStoredOnLeaving() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ShakeSettingActivity.openShakeSetting(page);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(ShakeSettingActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<ShakeSettingActivity> controller =
                Robolectric.buildActivity(ShakeSettingActivity.class, intent).setup();
        // The flag must start off, or turning it on could not be told apart from a value that was
        // already stored.
        assertFalse(AdManager.getBusinessConfig().isCloseShake());
        controller.get().findViewById(R.id.sb_close_shake).performClick();
        // Ending the lifecycle before the check also covers a value that is written only when the
        // screen is left.
        controller.pause().stop().destroy();

        assertTrue(AdManager.getBusinessConfig().isCloseShake());
    }
}
