/*
 * Opens the loading background screen through LinkNavigator and builds it from the captured
 * intent. It then checks for the splash fragment by its tag and advances main-looper time until
 * the screen finishes. setUp sets up the local backend, trampoline io scheduling, the privacy
 * state and the guide flag first.
 */
package com.torlebex.qmad.qmsdk.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
import unnamed.LinkNavigator;

/**
 * The warm-start splash: its link opens the loading background screen, which asks for a splash ad
 * over the page the user came back to; with none it closes itself once the load time is up.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingBackgroundJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The screen's requests go to this backend through the qreader.server property.
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        // Io-scheduled Rx work runs on the calling thread, so answers are in place when the looper
        // is idled.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Loads the privacy state before any screen opens.
        new LoadingPrivacyViewModel().loadPrivacyState();
        // Setting the guide flag to false treats this as a later start with the guide already
        // seen.
        DeviceConfigStore.getInstance().setFirstGuideKm(AppContextHolder.getContext(), false);
    }

    @After
    public void tearDown() {
        // Resets the scheduler handler so that it does not carry over into other test classes.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("qreader.server");
        server.stop();
    }

    @Test
    public void withoutAnAdTheScreenClosesItself() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LinkNavigator.create(page, false, false).handle("qmread://reader/loading-background"));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(LoadingBackgroundActivity.class.getName(), intent.getComponent().getClassName());

        LoadingBackgroundActivity screen = Robolectric.buildActivity(LoadingBackgroundActivity.class, intent)
                .setup().get();
        // Runs what the screen posted during setup, including adding its splash fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up by the tag SplashAdFragment; finding it shows that an ad was
        // asked for.
        assertNotNull("splash ad asked for", screen.getSupportFragmentManager().findFragmentByTag("SplashAdFragment"));

        // Six seconds of looper time are taken to outlast the splash load wait, so its delayed
        // close runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(screen.isFinishing());
    }
}
