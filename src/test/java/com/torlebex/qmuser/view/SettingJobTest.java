/*
 * Four tests on the settings page against a local BackendServer. Each opens SettingActivity
 * through LoginNavigator.openSettings, then builds the page a row starts from the intent recorded
 * on the settings activity's shadow. They cover clearing a downloaded book folder, the
 * personalized-books switch and its sticky restart event, the read preference choice, and sign-out
 * after a phone sign-in. JUnit 4 does not fix the order of the two @Before methods, and neither
 * relies on the other.
 */
package com.torlebex.qmuser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmservice.bookstore.event.RestartBookStoreServiceEvent;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.UserSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;
import unnamed.AuthHelperProvider;
import unnamed.DeviceConfigStore;
import unnamed.EventBus;
import unnamed.LoginNavigator;
import unnamed.UserManager;

/**
 * The settings page, opened through its route: the clear cache row's page clears the download of a
 * book no shelf holds; the privacy row's book switch turns personalized books off; the read
 * preference row's page sends the choice; after a phone login, the exit row signs the user out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    /**
     * A new server for each test, stopped in stopServer.
     */
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @Before
    public void forgetEarlierTaps() throws Exception {
        // Runs before every test; it does not touch the server set up by the other @Before.
        UserSignIn.forgetEarlierTaps();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("qreader.server");
    }

    /**
     * Opens settings from a plain host activity. It asserts that the recorded launch targets
     * SettingActivity before building it, so a wrong route fails here and not at a missing view.
     */
    private static SettingActivity openSettings() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginNavigator.openSettings(host, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    @Test
    public void clearCacheRowClearsBooksOffTheShelf() throws Exception {
        // A downloaded book that no shelf holds any more.
        File book = new File(BridgeManager.getFileConfig().getAppDownloadBook(RuntimeEnvironment.getApplication()), "990001");
        // mkdirs returns true only if the folder was created, so leftovers from another run fail
        // the test here.
        assertTrue(book.mkdirs());
        // One 4096-byte file gives the scan a nonzero size to report.
        Files.write(new File(book, "1.txt").toPath(), new byte[4096]);

        SettingActivity settings = openSettings();
        settings.findViewById(R.id.ll_clear_cache).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(ClearCacheActivity.class.getName(), started.getComponent().getClassName());
        ClearCacheActivity page = Robolectric.buildActivity(ClearCacheActivity.class, started).setup().get();
        TextView size = page.findViewById(R.id.clear_book_size_tv);
        // The size reads 扫描中 while the scan runs; the wait ends when any other text appears.
        UserSignIn.settleUntil(() -> !"扫描中".equals(size.getText().toString()));

        page.findViewById(R.id.clear_book_cache_item).performClick();
        // The row opens a confirm dialog inside the activity's window, and its right button starts
        // the clearing.
        page.getWindow().getDecorView().findViewById(R.id.common_ui_dialog_btn_tv_right).performClick();
        // The expected text comes from the string resources, so the check follows the app's own
        // wording.
        String cleared = page.getString(R.string.setting_cleared);
        UserSignIn.settleUntil(() -> cleared.equals(size.getText().toString()));

        // The whole folder, not only its file, must be gone.
        assertFalse(book.exists());
        assertEquals(cleared, size.getText().toString());
    }

    @Test
    public void exitRowSignsOut() throws Exception {
        UserSignIn.signIn("13812345678");
        // Precondition: the session is logged in before the exit row is tapped.
        assertTrue(AuthHelperProvider.isLogin());

        SettingActivity settings = openSettings();
        settings.findViewById(R.id.ll_exit_app).performClick();
        // The confirm button is looked up in the settings window's decor view after the tap has
        // shown it.
        View confirm = settings.getWindow().getDecorView().findViewById(R.id.tv_confirm);
        confirm.performClick();
        // Sign-out may finish asynchronously, so pending work runs before the check.
        UserSignIn.settle();

        assertFalse(AuthHelperProvider.isLogin());
    }

    @Test
    public void privacyBookSwitchTurnsPersonalizedBooksOff() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.ll_privacy_setting).performClick();
        ActivityController<PrivacySettingActivity> page = Robolectric.buildActivity(PrivacySettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        // The switch starts on; this precondition is what makes the tap a turn-off.
        assertTrue(DeviceConfigStore.getInstance().isPersonalizedBookOpen());
        page.get().findViewById(R.id.privacy_setting_book_switch).performClick();
        // pause and stop take the page through leaving; the sticky event checked below depends on
        // that.
        page.pause().stop();

        assertFalse(DeviceConfigStore.getInstance().isPersonalizedBookOpen());
        // Leaving the page asks the book store to restart without personalized books.
        assertNotNull(EventBus.bus().getStickyEvent(RestartBookStoreServiceEvent.class));
    }

    @Test
    public void readPreferenceRowSendsTheChoice() throws Exception {
        UserSignIn.signIn("13812345678");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.ll_read_set).performClick();
        Activity page = Robolectric.buildActivity(ReadPreferenceChooseAgainActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.view_gender_choose_girl).performClick();
        // Tapping the girl option and then confirming sends the choice to the server.
        page.findViewById(R.id.stv_confirm).performClick();
        // The page finishes once the server has accepted the choice.
        UserSignIn.settleUntil(page::isFinishing);

        assertTrue(page.isFinishing());
        // With the girl option chosen, the stored read preference must be "2".
        assertEquals("2", UserManager.getInstance().getReadPreference());
    }
}
