package com.dalsavel.reader.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.dalsavel.reader.R;
import com.dalsavel.reader.widget.navigation.KMNavigationBarTwo;
import com.torlebex.qmsdk.base.ui.BaseLazyLoadFragment;
import com.torlebex.qmuser.view.bonus.LoginGuidePopupTask;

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
 * on a tab of the navigation bar shows that tab's page, whose fragment loads as it is selected.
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
        // The login guide popup (user part) was shown once already, so no popup covers the tabs.
        LoginGuidePopupTask.saveRedBonusRemindCount();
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

        // The user's page loads when its tab is selected; then the book store's, then the shelf shows.
        HomeFragmentPagerAdapter adapter = (HomeFragmentPagerAdapter) pager.getAdapter();
        BaseLazyLoadFragment mine = (BaseLazyLoadFragment) adapter.getItem(4);
        assertFalse(mine.isLazyLoad);
        bar.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(4, home.getCurrentTabIndex());
        assertTrue(mine.isAdded() && mine.isLazyLoad);

        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, home.getCurrentTabIndex());
        assertTrue(((BaseLazyLoadFragment) adapter.getItem(1)).isLazyLoad);

        bar.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(adapter.getItem(0).isAdded());
    }
}
