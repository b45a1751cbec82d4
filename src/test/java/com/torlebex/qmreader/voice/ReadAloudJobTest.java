package com.torlebex.qmreader.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.torlebex.qmreader.voice.VoiceJourney.openReader;
import static com.torlebex.qmreader.voice.VoiceJourney.openVoice;
import static com.torlebex.qmreader.voice.VoiceJourney.run;
import static com.torlebex.qmreader.voice.VoiceJourney.startVoiceService;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.voice.view.VoiceActivity;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.VoiceBinder;
import unnamed.VoiceSentenceWrapper;

/**
 * Reading a book aloud from the reader: the listen action opens the voice screen, which binds the
 * voice service; the (stand-in) TTS engine speaks the book sentence by sentence from the page the
 * reader shows, and the play button pauses and resumes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudJobTest {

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
    public void readsTheBookSentenceBySentenceAndPausesAndResumes() {
        // The listener has free listening time left today (the voice config's VOICE_FREE_TIME).
        unnamed.FreeTimeManager.getInstance().setFreeTime(30 * 60 * 1000L);
        FBReader reader = openReader("100001");
        String shownChapter = reader.getPresenter().getCurrentPage().getChapter().getChapterId();
        VoiceBinder binder = startVoiceService();
        VoiceActivity voice = openVoice(reader);
        run(5000);

        VoiceSentenceWrapper first = binder.getVoiceInfo();
        assertNotNull("a sentence is being read", first);
        assertTrue("it plays", binder.isPreparing());
        // Reading starts in the chapter the reader shows.
        assertEquals(shownChapter, binder.getCurrentChapterId());
        String firstText = first.getStringSlice().getText();
        assertFalse(firstText.trim().isEmpty());

        // The engine reports progress until the sentence is done; then the next one is read.
        run(firstText.length() * 200L + 3000);
        VoiceSentenceWrapper second = binder.getVoiceInfo();
        assertTrue("the next sentence is read", second != first);
        assertFalse(second.getStringSlice().getText().equals(firstText));

        // The play button pauses: no sentence moves while paused; it resumes on the next tap.
        voice.findViewById(R.id.activity_voice_play).performClick();
        run(500);
        assertFalse(binder.isPreparing());
        VoiceSentenceWrapper paused = binder.getVoiceInfo();
        run(60000);
        assertTrue(paused == binder.getVoiceInfo());
        run(1000);
        voice.findViewById(R.id.activity_voice_play).performClick();
        run(3000);
        assertTrue("it resumes", binder.isPreparing());
    }

    @Test
    public void speedVoiceAndTimerChosenOnTheVoiceScreenTakeEffect() {
        unnamed.FreeTimeManager.getInstance().setFreeTime(30 * 60 * 1000L);
        FBReader reader = openReader("100001");
        VoiceBinder binder = startVoiceService();
        VoiceActivity voice = openVoice(reader);
        run(5000);

        // Releasing the speed bar at 2x stores the speed, shows it and sets the engine's speed.
        voice.showSpeedDialog();
        android.widget.SeekBar bar = voice.speedDialog.speedDragBar.seekBar;
        bar.setProgress(60);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        run(500);
        assertEquals(2.0f, unnamed.FreeTimeManager.getInstance().getVoiceSpeed(), 0.001f);
        assertEquals("语速2.0倍", voice.speedView.getText().toString());
        assertEquals("10", com.baidu.tts.client.SpeechSynthesizer.getInstance().getParam("spd"));
        assertTrue(binder.isPreparing());

        // Choosing the other offline voice keeps it as the listener's voice; the reading goes on.
        com.torlebex.qmreader.bridge.app.entity.VoiceListInfo male = unnamed.FreeTimeManager.findVoiceInfo(
                unnamed.FreeTimeManager.getInstance().getOfflineVoiceList(), "2");
        voice.playVoice(1, male);
        run(5000);
        assertEquals("2", unnamed.FreeTimeManager.getInstance().getOfflineVoiceId());
        assertTrue(binder.isPreparing());

        // A one-minute sleep timer pauses the reading when it runs out.
        voice.showTimerDialog(0);
        voice.timerDialog.actionListener.onTimerSet(60, 6);
        run(30000);
        assertTrue(binder.isPreparing());
        run(32000);
        assertFalse("the timer pauses it", binder.isPreparing());
    }
}
