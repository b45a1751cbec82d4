package com.torlebex.qmad.qmsdk.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dalsavel.reader.home.ui.HomeActivity;
import com.km.app.home.view.LoadingActivity;
import com.km.app.home.viewmodel.LoadingPrivacyViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.AppContextHolder;
import unnamed.DeviceConfigStore;

/**
 * A later launch (terms agreed, guide seen): the loading screen adds the splash ad screen, which
 * asks the ad server for the splash config and the ad networks for an ad; they have none, so the
 * launch goes on to home once the splash's load time is up.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        new LoadingPrivacyViewModel().loadPrivacyState();
        DeviceConfigStore.getInstance().setFirstGuideKm(AppContextHolder.getContext(), false);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("qreader.server");
        server.stop();
    }

    @Test
    public void withoutAnAdTheLaunchGoesOnToHome() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("splash ad screen shown",
                loading.getSupportFragmentManager().findFragmentByTag("SplashAdFragment"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        Intent next = shadowOf(loading).getNextStartedActivity();
        assertNotNull("home started", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.isFinishing());
    }
}
