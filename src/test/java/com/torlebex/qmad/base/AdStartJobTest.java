package com.torlebex.qmad.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.km.app.home.viewmodel.LoadingPrivacyViewModel;
import com.torlebex.qmad.AdSettingActivity;
import com.torlebex.qmad.qmsdk.splash.LoadingBackgroundActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The ad module's start (AdApplicationLike's task runs AdInitializer when the application starts)
 * gives the ad SDK the app's ids, so that a return from the background shows the warm-start
 * splash over the page the user left (without the ids no splash is asked for).
 */
@RunWith(RobolectricTestRunner.class)
public class AdStartJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        new LoadingPrivacyViewModel().loadPrivacyState();
        // Android starts the manifest's providers with the process; Robolectric leaves them out.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("qreader.server");
        server.stop();
    }

    @Test
    public void backFromTheBackgroundTheSplashShows() throws Exception {
        ActivityController<AdSettingActivity> page = Robolectric.buildActivity(AdSettingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // To the background and back: the process's lifecycle tells the ad module.
        page.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(5);
        page.start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        Intent splash = shadowOf(page.get()).getNextStartedActivity();
        assertNotNull("warm-start splash started", splash);
        assertEquals(LoadingBackgroundActivity.class.getName(), splash.getComponent().getClassName());
    }
}
