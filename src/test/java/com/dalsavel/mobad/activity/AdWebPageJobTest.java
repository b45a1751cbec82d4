/*
 * Two ad web screens: a link opened through AppManagerUtils lands in QMADWebViewActivity, and
 * QMBaseWebActivity is started directly with URL and title extras. Each check reads the URL the
 * WebView last loaded, then shows that going back with no history finishes the screen.
 */
package com.dalsavel.mobad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalsavel.mobad.util.AppManagerUtils;
import com.torlebex.qmad.qmsdk.webview.QMBaseWebActivity;
import com.xk.qreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An ad's web page: the ad opens its link in the ad web screen, which loads it; the title bar's
 * back button closes the page when there is nothing to go back to.
 */
@RunWith(RobolectricTestRunner.class)
public class AdWebPageJobTest {

    @Test
    public void anAdsLinkOpensInTheAdWebPage() {
        // A bare Activity is enough as the host whose startActivity is recorded.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppManagerUtils.startWebActivity(page, "https://ad.example/landing?id=7");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(QMADWebViewActivity.class.getName(), intent.getComponent().getClassName());

        QMADWebViewActivity web = Robolectric.buildActivity(QMADWebViewActivity.class, intent).setup().get();
        // The shadow WebView reports the URL last passed to it, so the exact link, query included,
        // must reach the page unchanged.
        assertEquals("https://ad.example/landing?id=7", shadowOf(web.mWebView).getLastLoadedUrl());

        // A freshly loaded page has no history, so the back button finishes the activity.
        web.findViewById(R.id.title_bar_back).performClick();
        assertTrue(web.isFinishing());
    }
    @Test
    public void theBaseAdWebPageLoadsItsLinkUnderItsTitleAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QMBaseWebActivity.class)
                .putExtra(QMBaseWebActivity.KEY_URL, "https://ad.example/landing?id=8")
                .putExtra(QMBaseWebActivity.KEY_TITLE, "Landing");
        QMBaseWebActivity web = Robolectric.buildActivity(QMBaseWebActivity.class, intent).setup().get();
        assertEquals("https://ad.example/landing?id=8", shadowOf(web.webView).getLastLoadedUrl());
        // The title passed as an extra must appear in the container's title view.
        assertEquals("Landing", web.qmAdWebContainer.getTitleTextView().getText().toString());

        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}
