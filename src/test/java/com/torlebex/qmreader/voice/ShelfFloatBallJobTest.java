/*
 * Checks that the voice service outlives the screens that started it. A book is opened in the
 * reader, the service is bound and the voice screen is opened from the reader. Both screens are
 * then closed and home is started. The floating ball on home must be bound to that same service
 * and report the book opened first. Setup and teardown give each test synchronous Rx schedulers
 * and a local backend whose address is published as a system property.
 */
package com.torlebex.qmreader.voice;

import static com.torlebex.qmreader.voice.VoiceJourney.openReaderController;
import static com.torlebex.qmreader.voice.VoiceJourney.openVoice;
import static com.torlebex.qmreader.voice.VoiceJourney.run;
import static com.torlebex.qmreader.voice.VoiceJourney.startVoiceService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalsavel.reader.home.ui.HomeActivity;
import com.torlebex.qmreader.bookshelf.ui.ShelfScreens;
import com.torlebex.qmreader.voice.view.VoiceActivity;
import com.torlebex.qmreader.voice.widget.VoiceFloatBallView;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.VoiceBinder;
import unnamed.VoiceFloatBallManager;

/**
 * The app-wide voice ball: a book read aloud, the voice screen and the reader left, home shows
 * the floating ball on the book being read.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfFloatBallJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Rx io and computation work runs at once on the subscribing thread, so the stepped main
        // looper in VoiceJourney.run sees its results without waiting on thread pools.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Port 0 lets the server take any free port; its base URL then goes into qreader.server,
        // which tearDown clears before stopping the server.
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("qreader.server");
        server.stop();
        // Both plugin sets are reset so the trampoline handlers do not carry over into later
        // tests.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void homeShowsTheBallOfTheBookReadAloud() {
        // 30 * 60 * 1000 ms is 1,800,000 ms, thirty minutes of listening time, given before
        // reading aloud starts.
        unnamed.FreeTimeManager.getInstance().setFreeTime(30 * 60 * 1000L);
        ActivityController<FBReader> readerController = openReaderController("100001");
        VoiceBinder binder = startVoiceService();
        readerController.pause();
        VoiceActivity voice = openVoice(readerController.get());
        run(5000);
        // Five simulated seconds after the voice screen opens, the binder must already report
        // isPreparing.
        assertTrue(binder.isPreparing());
        voice.finish();
        // The reader goes through resume, pause, stop and destroy, so no reader remains when home
        // opens and the ball's book can only come from the bound service.
        readerController.resume().pause().stop().destroy();

        HomeActivity home = ShelfScreens.startHome(RuntimeEnvironment.getApplication());
        run(1000);
        VoiceFloatBallView ball = VoiceFloatBallManager.getInstance().getVoiceBall(home);
        assertNotNull("home shows the voice ball", ball);
        assertTrue(ball.isServiceBound);
        assertEquals("100001", ball.voiceBinder.getCurrentBook().getBookId());
    }
}
