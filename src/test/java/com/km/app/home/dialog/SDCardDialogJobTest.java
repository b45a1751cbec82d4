package com.km.app.home.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.dalsavel.reader.home.ui.HomeActivity;
import com.dalsavel.reader.widget.navigation.KMNavigationBarTwo;
import com.torlebex.qmuser.view.bonus.LoginGuidePopupTask;
import com.xk.qreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.PageRouter;

/**
 * The low-storage reminder as home puts it among its start popups: with little room left it
 * comes up, "clean up" opens the storage settings, and once "no reminder for 7 days" is ticked
 * the next home start shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class SDCardDialogJobTest {

    private static HomeActivity startHome(Application app) {
        PageRouter.startHomeActivity(app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void lowStorageRemindsAndCleanUpOpensStorageSettings() {
        Application app = RuntimeEnvironment.getApplication();
        LoginGuidePopupTask.saveRedBonusRemindCount();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 10 free blocks of 4 KB: far under 40 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);

        HomeActivity home = startHome(app);
        SDCardAvailableDialog dialog = home.findPopTask(SDCardAvailableDialog.class);
        assertNotNull(dialog);
        // Back closes the young-mode prompt of a new install; a new user's first book store visit
        // shows no more popups, so the shelf tab is opened.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        ((KMNavigationBarTwo) home.findViewById(R.id.home_activity_navigation_bar)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.popupView.getPopupManager().isCurrentTask(SDCardAvailableDialog.class));
        assertEquals("手机存储空间不足", dialog.titleView.getText().toString());

        dialog.noRemindCheckBox.setChecked(true);
        shadowOf(app).clearNextStartedActivities();
        dialog.rightButton.performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, settings.getAction());

        assertNull(startHome(app).findPopTask(SDCardAvailableDialog.class));
    }
}
