/*
 * Follows the reading-album route from a bare activity to the audio player.
 * AppRouter.openReadingAlbum must start CommonVoiceActivityV2, whose intent the test then builds
 * into an activity by hand. Before the player starts, the test fakes a connected Wi-Fi network,
 * creates VoiceService directly and registers its binder for the service's bind intent, since
 * Robolectric does not start or bind services on its own. The player then gets five simulated
 * seconds of main-looper time and must stay open with the binder preparing the album's book.
 */
package com.torlebex.qmreader.commonvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.torlebex.qmreader.voice.service.VoiceService;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.CommonBook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.AppRouter;
import unnamed.NetworkStateManager;
import unnamed.VoiceBinder;

/**
 * The reading-album route (AppRouter.openReadingAlbum) opens the built audio-book player on the
 * album it is given, which plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingAlbumRouteJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("qreader.server");
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void theAlbumRouteOpensThePlayerOnTheAlbum() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The route only starts the player; nothing plays until the player activity is built
        // below.
        AppRouter.openReadingAlbum(caller, new CommonBook(new AudioBook("900001", null)));
        Intent play = shadowOf(caller).getNextStartedActivity();
        assertEquals(CommonVoiceActivityV2.class.getName(), play.getComponent().getClassName());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Fakes a connected Wi-Fi network; refreshNetworkState makes NetworkStateManager read it
        // anew.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkStateManager.refreshNetworkState();
        // The VoiceService action limited to the app's own package; the registration below answers
        // bindService calls made with this intent.
        Intent bind = new Intent("com.km.VoiceService").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        VoiceService service = Robolectric.buildService(VoiceService.class, bind).create().get();
        VoiceBinder binder = (VoiceBinder) service.onBind(bind);
        // Hands the service's own binder to the player when it binds, so the test can read the
        // playing state from it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RuntimeEnvironment.getApplication(), VoiceService.class), binder);

        CommonVoiceActivityV2 voice = Robolectric.buildActivity(CommonVoiceActivityV2.class, play).setup().get();
        // Fifty steps of 100 ms give the player five simulated seconds to bind and start on the
        // album.
        for (int t = 0; t < 5000; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse("the player took the album", voice.isFinishing());
        // The binder's preparing state and current book id show it took the album 900001.
        assertTrue("it plays", binder.isPreparing());
        assertEquals("900001", binder.getCurrentBook().getBookId());
    }
}
