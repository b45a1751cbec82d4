package com.torlebex.qmuser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.UserSignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AdManager2;

/**
 * The user's own tab, made by the user service as home makes it, shown in a page of the app: its
 * avatar opens the user's page.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabJobTest {

    @Before
    public void forgetEarlierTaps() throws Exception {
        UserSignIn.forgetEarlierTaps();
    }

    @Test
    public void avatarOpensUserPage() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity host = controller.get();
        Fragment mine = AdManager2.getMineService().getMineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(mine.getView());

        mine.getView().findViewById(R.id.layout_user_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("com.torlebex.qmuser.userpage.view.UserPageActivity", started.getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
