package com.dalsavel.mobad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalsavel.mobad.util.AppManagerUtils;
import com.xk.qreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An ad's web page: the ad opens its link in the ad web screen, which loads it; the title bar's
 * back button closes the page when there is nothing to go back to.
 */
@RunWith(RobolectricTestRunner.class)
public class AdWebPageJobTest {

    @Test
    public void anAdsLinkOpensInTheAdWebPage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppManagerUtils.startWebActivity(page, "https://ad.example/landing?id=7");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(QMADWebViewActivity.class.getName(), intent.getComponent().getClassName());

        QMADWebViewActivity web = Robolectric.buildActivity(QMADWebViewActivity.class, intent).setup().get();
        assertEquals("https://ad.example/landing?id=7", shadowOf(web.mWebView).getLastLoadedUrl());

        web.findViewById(R.id.title_bar_back).performClick();
        assertTrue(web.isFinishing());
    }
}
