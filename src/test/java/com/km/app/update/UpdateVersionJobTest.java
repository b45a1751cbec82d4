package com.km.app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalsavel.reader.download.DownloadServiceJobTest;
import com.dalsavel.reader.home.ui.HomeActivity;
import com.dalsavel.reader.widget.navigation.KMNavigationBarTwo;
import com.torlebex.qmservice.app.entity.AppUpdateResponse;
import com.torlebex.qmuser.view.bonus.LoginGuidePopupTask;
import com.xk.qreader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import unnamed.NetworkStateManager;
import unnamed.PageRouter;

/**
 * The update page as home opens it when the update check offers a version: the user's tab gets a
 * red point, the page shows the offered version, a forced update can't be closed and its "update
 * now" starts the download; "later" closes an optional one.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionJobTest {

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

    private AppUpdateResponse offer(String updateType) {
        AppUpdateResponse response = new AppUpdateResponse("");
        response.version_code = "20500";
        response.version = "2.1";
        response.update_log = "fixes";
        response.update_type = updateType;
        response.filename = "qreader-2.1.apk";
        response.download_url = server.baseUrl() + "/download/qreader-update.apk";
        response.need_show_dialog = true;
        return response;
    }

    @Test
    public void forcedUpdateFromHomeStaysAndDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadServiceJobTest.bindDownloadEngine();
        LoginGuidePopupTask.saveRedBonusRemindCount();
        PageRouter.startHomeActivity(app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Back closes the young-mode prompt that pops up first on a new install.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        // As the update check hands its answer to home; the update pops up on the next tab shown.
        home.getHomeViewModel().getAppUpdateLiveData().setValue(offer("force"));
        shadowOf(Looper.getMainLooper()).idle();
        KMNavigationBarTwo bar = home.findViewById(R.id.home_activity_navigation_bar);
        assertTrue(bar.isRedPointVisible(4));
        bar.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);

        UpdateVersionV2Activity page = Robolectric.buildActivity(UpdateVersionV2Activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("V2.1", ((TextView) page.findViewById(R.id.tv_update_version)).getText().toString());
        assertEquals("fixes", ((TextView) page.findViewById(R.id.tv_update_info)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.iv_update_close).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_update_cancel).getVisibility());

        // The phone is online, as the start's network monitor finds it.
        NetworkStateManager.refreshNetworkState();
        page.findViewById(R.id.kb_update_now).performClick();
        // The download check answers from a background thread.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(page.getString(R.string.update_downloading_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void laterClosesOptionalUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.openUpdatePage(app, offer(""));
        Intent intent = shadowOf(app).getNextStartedActivity();
        UpdateVersionV2Activity page = Robolectric.buildActivity(UpdateVersionV2Activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.tv_update_cancel).performClick();
        assertTrue(page.isFinishing());
    }
}
