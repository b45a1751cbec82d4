/*
 * Opens the desk-menu clear activity with the same explicit intent the launcher shortcut carries
 * and checks both of its buttons. Rx work is moved onto the test thread beforehand. The clearing
 * then finishes inside the click, and the looper is left only posted main-thread work to run.
 */
package com.torlebex.qmapp.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The desk-menu clear page as the launcher's long-press menu (xml/shortcuts) opens it: "clear"
 * empties the caches and says so; the other button goes to the system's app settings.
 */
@RunWith(RobolectricTestRunner.class)
public class DeskMenuClearJobTest {

    @Before
    public void runRxOnTheTestThread() {
        // With both handlers returning the trampoline, work subscribed on io or observed on the
        // main thread runs at once on the calling thread, so no waiting loop is needed.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        // Restores the default schedulers so the trampoline does not carry over into other test
        // classes.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void clearEmptiesTheCachesAndSettingsOpenTheSystemPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent shortcut = new Intent(Intent.ACTION_VIEW)
                .setComponent(new ComponentName(app.getPackageName(), DeskMenuClearActivity.class.getName()));
        // Resolving the component proves the activity is declared where the shortcut's intent can
        // reach it; building the activity directly would not check that.
        assertNotNull(app.getPackageManager().resolveActivity(shortcut, 0));
        DeskMenuClearActivity page = Robolectric.buildActivity(DeskMenuClearActivity.class, shortcut).setup().get();

        page.clearButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("清理成功", page.clearButton.getText().toString());
        assertFalse(page.clearButton.isEnabled());

        page.goSettingButton.performClick();
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
    }
}
