package com.dalsavel.reader.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.dalsavel.reader.R;
import com.dalsavel.reader.widget.navigation.KMNavigationBarTwo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import unnamed.PageRouter;

/**
 * Home as the app opens it (PageRouter after the loading screen): its five tabs come up, and a tap
 * on a tab of the navigation bar shows that tab's page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTabsAndSwitchesOnTap() {
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.startHomeActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = home.findViewById(R.id.cvp_fragment);
        KMNavigationBarTwo bar = home.findViewById(R.id.home_activity_navigation_bar);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, bar.getItemCount());

        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, home.getCurrentTabIndex());
    }
}
