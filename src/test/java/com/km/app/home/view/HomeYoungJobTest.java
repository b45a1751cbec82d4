/*
 * Drives the young-mode home in Robolectric against a local backend whose address the app takes
 * from the qreader.server system property. Every test reaches the activity through openYoungHome,
 * which goes through PageRouter so the intent under test is the one the router builds. The tests
 * then check tab switching, the redirect to the rest screen when today's stored minutes equal the
 * daily limit, and the reset dialog raised through the settings fragment's view model. A fresh
 * server is started before each test and stopped after it.
 */
package com.km.app.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.dalsavel.reader.widget.navigation.KMNavigationBarTwo;
import com.torlebex.qmuser.view.dialog.YoungModelResetDialog;
import com.torlebex.qmuser.viewmodel.YoungModelViewModel;
import com.xk.qreader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import unnamed.PageRouter;
import unnamed.UserManager;

/**
 * The young mode's home as the router opens it: its three tabs switch on a tap, and the rest
 * screen opens when the day's allowed use time is already used up. When the check says a password
 * reset appeal has passed, the settings tab shows the reset dialog with both its paragraphs.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeYoungJobTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port. The property is set before any activity is
        // built, so the app's requests reach this server.
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        // Runs even when an assertion failed, so each test frees its port.
        server.stop();
    }

    /**
     * The router's intent is captured from the application shadow rather than run. It is checked
     * to target HomeYoungActivity, so a routing change fails here and not in a later step.
     */
    private HomeYoungActivity openYoungHome() {
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.startHomeYoungActivity(app, false, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(HomeYoungActivity.class.getName(), intent.getComponent().getClassName());
        HomeYoungActivity home = Robolectric.buildActivity(HomeYoungActivity.class, intent).setup().get();
        // Runs the main-thread work posted during setup, such as fragment commits, so the first
        // tab is in place on return.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void tapOnTabShowsItsPage() {
        HomeYoungActivity home = openYoungHome();
        KMNavigationBarTwo bar = home.findViewById(R.id.home_young_activity_navigation_bar);
        // Exactly three items are expected, so index 2 below is the last tab.
        assertEquals(3, bar.getItemCount());

        bar.getChildAt(2).performClick();
        // The tap posts its fragment transaction; without idling, the hidden and shown states
        // checked below would still be the old ones.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, home.getCurrentPage());
        // Fragments are tagged with their tab index as a string. "2" is settings, and tab "0" must
        // be hidden rather than removed.
        Fragment settings = home.getSupportFragmentManager().findFragmentByTag("2");
        assertNotNull(settings);
        assertTrue(settings.isAdded() && !settings.isHidden());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("0").isHidden());
    }

    @Test
    public void usedUpDayOpensRestScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The limit is 30 and today's count is set to 30, so the allowed time is used up before
        // home opens.
        UserManager.getInstance().saveYoungModelSetting("{\"max_use_time\":\"30\"}");
        // Today's date is formatted as yyyyMMdd for the key. commit writes synchronously, so the
        // value is stored before the activity is built.
        String today = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
        app.getSharedPreferences(HomeYoungUseTimeTask.PREFS, Context.MODE_PRIVATE).edit()
                .putInt("USED_MINUTES_" + today, 30).commit();

        HomeYoungActivity home = openYoungHome();
        // The rest screen is started by the home during its own setup, so it is read from the
        // home's shadow.
        Intent rest = shadowOf(home).getNextStartedActivity();
        assertNotNull(rest);
        assertTrue(rest.getComponent().getClassName(), rest.getComponent().getClassName().contains("Young"));
        // The -1 default makes a missing extra fail instead of passing as 0.
        assertEquals("the rest style, not the protect one", 0, rest.getIntExtra("EXTRA_KEY_YOUNG_MODEL_TIP_TYPE", -1));
    }

    @Test
    public void passedResetAppealShowsTheResetDialogWithBothParagraphs() {
        HomeYoungActivity home = openYoungHome();
        ((KMNavigationBarTwo) home.findViewById(R.id.home_young_activity_navigation_bar)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment settings = home.getSupportFragmentManager().findFragmentByTag("2");
        // The teens check's show_dialog "1", as its view model hands it to the fragment.
        new ViewModelProvider(settings).get(YoungModelViewModel.class).getShowDialogLiveData().setValue(true);
        shadowOf(Looper.getMainLooper()).idle();

        YoungModelResetDialog dialog = (YoungModelResetDialog) home.getDialogHelper().getDialog(YoungModelResetDialog.class);
        assertTrue(dialog.mTVContent.isShown());
        assertTrue(dialog.mTVContent.getText().toString().startsWith("您的青少年模式密码重置申诉已通过"));
        // The second paragraph is a separate TextView, found by an id from the qmuser module's R.
        TextView second = dialog.mDialogView.findViewById(com.torlebex.qmuser.R.id.common_ui_dialog_content_tv2);
        assertTrue(second.isShown());
    }
}
