package com.km.app.marketing.popup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

import com.dalsavel.reader.R;
import com.dalsavel.reader.home.ui.HomeActivity;
import com.dalsavel.reader.home.ui.HomeFragmentPagerAdapter;
import com.km.app.home.dialog.SendBookDialog;
import com.km.app.home.view.LoadingActivity;
import com.km.app.home.viewmodel.LoadingPrivacyViewModel;
import com.dalsavel.reader.taskcenter.TaskCenterFragment;
import com.dalsavel.reader.widget.navigation.KMNavigationBarTwo;
import com.torlebex.qmuser.view.bonus.LoginGuidePopupTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.AppConfigStore;
import unnamed.AppContextHolder;
import unnamed.DeviceConfigStore;

/**
 * The delayed config as home asks for it on a later start: its campaign pops up over the tabs,
 * and a tap on its picture opens its link, the task center tab, which loads the task center's
 * address from the config.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketingPopupJobTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void stopServer() {
        RxJavaPlugins.reset();
        server.stop();
    }

    private static void tapTab(HomeActivity home, int index) {
        ((KMNavigationBarTwo) home.findViewById(R.id.home_activity_navigation_bar)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void campaignFromTheConfigPopsUpAndLeadsToTheTaskCenter() {
        // Terms agreed, guide seen, the app opened earlier today (the day's first open of a new
        // install shows no campaign), the login guide popup shown once already.
        new LoadingPrivacyViewModel().loadPrivacyState();
        DeviceConfigStore.getInstance().setFirstGuideKm(AppContextHolder.getContext(), false);
        DeviceConfigStore.getInstance().saveOpenAppDate(AppContextHolder.getContext());
        LoginGuidePopupTask.saveRedBonusRemindCount();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(loading).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppConfigStore.getInstance().isNetProfitOpen());

        // One popup a tab visit: back closes the young-mode prompt of a new install, the shelf
        // brings the send-book popup, which is closed, and the store the campaign.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        tapTab(home, 0);
        home.findPopTask(SendBookDialog.class).closeButton.performClick();
        tapTab(home, 1);

        HomeTabPopupTask task = home.findPopTask(HomeTabPopupTask.class);
        assertNotNull("popup queued", task);
        assertTrue(task.isShow());
        assertEquals("welfare", task.currentEntity.getId());
        task.image.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(task.isShow());
        assertEquals(2, home.getCurrentTabIndex());

        TaskCenterFragment taskCenter = (TaskCenterFragment) ((HomeFragmentPagerAdapter)
                ((ViewPager) home.findViewById(R.id.cvp_fragment)).getAdapter()).getItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String loaded = shadowOf(taskCenter.webView.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://h5.books.example/task-center?"));
    }
}
