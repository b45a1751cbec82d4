package com.torlebex.qmreader.voice;

import static com.torlebex.qmreader.voice.VoiceJourney.openReaderController;
import static com.torlebex.qmreader.voice.VoiceJourney.openVoice;
import static com.torlebex.qmreader.voice.VoiceJourney.run;
import static com.torlebex.qmreader.voice.VoiceJourney.startVoiceService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.voice.view.VoiceActivity;
import com.torlebex.qmreader.voice.widget.VoiceFloatBallView;
import com.torlebex.qmservice.reader.entity.CommonBook;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.VoiceBinder;

/**
 * The floating voice ball: while a book is read aloud, the reader's ball binds the voice service,
 * shows that book in the reader's menu, and a tap on it reopens the voice screen where the reading is.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallJobTest {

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
    public void theFloatBallShowsThePlayingBookAndReopensIt() {
        unnamed.FreeTimeManager.getInstance().setFreeTime(30 * 60 * 1000L);
        ActivityController<FBReader> readerController = openReaderController("100001");
        FBReader reader = readerController.get();
        VoiceBinder binder = startVoiceService();
        readerController.pause();
        VoiceActivity voice = openVoice(reader);
        run(5000);
        assertTrue(binder.isPreparing());

        // Back in the reader, the ball binds the voice service and shows the book being read.
        voice.finish();
        readerController.resume();
        run(1000);
        VoiceFloatBallView ball = reader.getVoiceFloatBallView();
        assertTrue(ball.isServiceBound);
        assertEquals("100001", ball.voiceBinder.getCurrentBook().getBookId());

        // The reader's menu shows it, laid out in the menu, while the book is read aloud.
        reader.showMenuPopup();
        run(1000);
        assertTrue("the menu shows the ball", ball.isShown());
        assertEquals(reader.findViewById(R.id.menu_mid_two), ball.getParent());
        assertTrue(ball.getWidth() > 0 && ball.getHeight() > 0);

        // Tapping it reopens the voice screen on that book, keeping the progress.
        ball.rootLayout.performClick();
        Intent reopen = shadowOf(reader).getNextStartedActivity();
        assertNotNull("the ball reopens the voice screen", reopen);
        assertEquals(VoiceActivity.class.getName(), reopen.getComponent().getClassName());
        CommonBook book = (CommonBook) reopen.getSerializableExtra(VoiceActivity.EXTRA_BOOK);
        assertEquals("100001", book.getBookId());
        assertEquals("OPEN_VOICE_MAY_REMAIN_PROGRESS", reopen.getStringExtra(VoiceActivity.EXTRA_VOICE_ACTION));
    }
}
