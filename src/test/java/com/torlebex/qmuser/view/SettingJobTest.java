package com.torlebex.qmuser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.UserSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import unnamed.AuthHelperProvider;
import unnamed.LoginNavigator;

/**
 * The settings page, opened through its route: the clear cache row opens the cache page; after a
 * phone login, the exit row's dialog signs the user out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @Before
    public void forgetEarlierTaps() throws Exception {
        UserSignIn.forgetEarlierTaps();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("qreader.server");
    }

    private static SettingActivity openSettings() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginNavigator.openSettings(host, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    @Test
    public void clearCacheRowOpensCachePage() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.ll_clear_cache).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(ClearCacheActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void exitRowSignsOut() throws Exception {
        UserSignIn.signIn("13812345678");
        assertTrue(AuthHelperProvider.isLogin());

        SettingActivity settings = openSettings();
        settings.findViewById(R.id.ll_exit_app).performClick();
        View confirm = settings.getWindow().getDecorView().findViewById(R.id.tv_confirm);
        confirm.performClick();
        UserSignIn.settle();

        assertFalse(AuthHelperProvider.isLogin());
    }
}
