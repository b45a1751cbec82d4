package com.torlebex.qmad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.xk.qreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The offline ad info panel (declared in the manifest): it shows its panel and its close button
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineInfoJobTest {

    @Test
    public void closeButtonClosesThePanel() {
        OfflineInfoActivity screen = Robolectric.buildActivity(OfflineInfoActivity.class).setup().get();
        View close = screen.findViewById(R.id.activity_ad_offline_close);
        assertTrue(screen.findViewById(R.id.ad_offline_info).isShown());
        assertFalse(screen.isFinishing());

        close.performClick();

        assertTrue(screen.isFinishing());
    }
}
