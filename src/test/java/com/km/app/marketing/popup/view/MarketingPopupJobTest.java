package com.km.app.marketing.popup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.dalsavel.reader.R;
import com.dalsavel.reader.home.ui.HomeActivity;
import com.dalsavel.reader.widget.navigation.KMNavigationBarTwo;
import com.torlebex.qmmodulecore.appinfo.entity.HomeTabActivityEntity;
import com.torlebex.qmuser.view.bonus.LoginGuidePopupTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import backend.BackendServer;
import unnamed.AppConfigStore;
import unnamed.DeviceConfigStore;
import unnamed.PageRouter;

/**
 * A marketing popup of home: the campaign that the delayed config names pops up over the tabs,
 * and a tap on its picture opens the campaign's link and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketingPopupJobTest {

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
    public void campaignPopsUpAndItsTapOpensTheLink() {
        Application app = RuntimeEnvironment.getApplication();
        LoginGuidePopupTask.saveRedBonusRemindCount();
        AppConfigStore.getInstance().saveConfigString(app, "net_profit", "1");
        // Not the day's first open of a new install, when no campaign pops up.
        DeviceConfigStore.getInstance().setDailyFirstOpenApp(app, false);
        PageRouter.startHomeActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Back closes the young-mode prompt that pops up first on a new install.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        HomeTabActivityEntity campaigns = new HomeTabActivityEntity();
        HomeTabActivityEntity.PopupEntity popup = new HomeTabActivityEntity.PopupEntity();
        popup.id = "spring";
        popup.show_count = 1;
        popup.jump_url = "qmread://main/my-level?url=" + Uri.encode("https://h5.books.example/my-level");
        campaigns.popups = Collections.singletonList(popup);
        // As the delayed config hands its campaigns to home.
        home.getHomeViewModel().getMainActivities().setValue(campaigns);
        shadowOf(Looper.getMainLooper()).idle();
        // One popup a tab visit: it comes up as the user moves to the shelf.
        ((KMNavigationBarTwo) home.findViewById(R.id.home_activity_navigation_bar)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        HomeTabPopupTask task = home.findPopTask(HomeTabPopupTask.class);
        assertNotNull("popup queued", task);
        assertTrue(task.isShow());
        task.image.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.km.app.home.view.MyLevelActivity", next.getComponent().getClassName());
        assertFalse(task.isShow());
    }
}
