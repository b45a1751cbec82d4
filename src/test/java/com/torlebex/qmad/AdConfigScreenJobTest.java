/*
 * Drives the screen from a plain host activity. The link goes to LinkNavigator, the captured
 * intent builds AdConfigActivity, a spinner item is selected, and the stored choice is read back
 * from the AdConfigHelper singleton.
 */
package com.torlebex.qmad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.torlebex.qmad.base.AdConfigActivity;
import com.xk.qreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AdConfigHelper;
import unnamed.LinkNavigator;

/**
 * The ad config screen opens from its link; the ad animation style picked there is kept in the
 * app's ad config choices.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigScreenJobTest {

    @Test
    public void pickedAnimationStyleIsKept() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // handle returns true when it accepted the link; the intent it started is then taken from
        // the host's shadow.
        assertTrue(LinkNavigator.create(page, false, false).handle("qmread://reader/adconfig"));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(AdConfigActivity.class.getName(), intent.getComponent().getClassName());

        AdConfigActivity screen = Robolectric.buildActivity(AdConfigActivity.class, intent).setup().get();
        // Runs work the screen posted while being set up before the selection is made.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) screen.findViewById(R.id.animation_style_spinner)).setSelection(1);
        // Lets anything the selection posted run, so that the stored values are read only after
        // it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, AdConfigHelper.getInstance().getAdConfig().getSelectAnimationPos());
        // The stored style id is the entry at the same index, 1, of ad_style_id, so the position
        // and the style id stay paired.
        assertEquals(screen.getResources().getStringArray(R.array.ad_style_id)[1],
                AdConfigHelper.getInstance().getAdConfig().getAnimationStyle());
    }
}
