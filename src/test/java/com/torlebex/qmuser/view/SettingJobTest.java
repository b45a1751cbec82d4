package com.torlebex.qmuser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.ui.VerifyCodeInputActivity;
import com.torlebex.qmuser.ui.widget.VerificationCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.BackendServer;
import unnamed.AuthHelperProvider;
import unnamed.LoginNavigator;
import unnamed.ClickUtil;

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

    /**
     * The fast-click guard keeps the last tap time statically; an earlier test's clock would
     * block this test's taps.
     */
    @Before
    public void forgetEarlierTaps() throws Exception {
        Field last = ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("qreader.server");
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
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
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginNavigator.openVerificationPage(host, "13812345678", false, true);
        VerifyCodeInputActivity page = Robolectric.buildActivity(VerifyCodeInputActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((VerificationCodeView) page.findViewById(R.id.input_verify_code)).getEditText().setText("123456");
        settle();
        assertTrue(AuthHelperProvider.isLogin());

        SettingActivity settings = openSettings();
        settings.findViewById(R.id.ll_exit_app).performClick();
        View confirm = settings.getWindow().getDecorView().findViewById(R.id.tv_confirm);
        confirm.performClick();
        settle();

        assertFalse(AuthHelperProvider.isLogin());
    }
}
