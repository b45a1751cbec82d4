package com.torlebex.qmreader.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.voice.service.VoiceService;
import com.torlebex.qmreader.voice.view.VoiceActivity;
import com.torlebex.qmservice.reader.entity.KMBook;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.AppRouter;
import unnamed.ReaderPage;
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

    /**
     * Runs the main looper for ms of simulated time; each step of 100 ms also gives the
     * background threads (database, chapter parsing) some real time, as a device would.
     */
    static void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static FBReader openReader(String bookId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        KMBook book = new KMBook();
        book.setBookId(bookId);
        book.setBookType("0");
        AppRouter.startReader(caller, book, "test");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        FBReader reader = Robolectric.buildActivity(FBReader.class, intent).setup().get();
        for (int i = 0; i < 100; i++) {
            ReaderPage page = reader.getPresenter().getCurrentPage();
            if (page != null && page.getStatus() == ReaderPage.STATUS_DONE) {
                break;
            }
            run(100);
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                break;
            }
        }
        return reader;
    }

    /** Starts the voice service as Android would for the screen's bind and returns its binder. */
    static VoiceBinder startVoiceService() {
        Intent bind = new Intent("com.km.VoiceService").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        VoiceService service = Robolectric.buildService(VoiceService.class, bind).create().get();
        VoiceBinder binder = (VoiceBinder) service.onBind(bind);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RuntimeEnvironment.getApplication(), VoiceService.class), binder);
        return binder;
    }

    static VoiceActivity openVoice(FBReader reader) {
        reader.setupVoice("OPEN_VOICE", null);
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertNotNull("the listen action opens a screen", intent);
        assertEquals(VoiceActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VoiceActivity.class, intent).setup().get();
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
    public void speedAndTimerChosenOnTheVoiceScreenTakeEffect() {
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

        // A one-minute sleep timer pauses the reading when it runs out.
        voice.showTimerDialog(0);
        voice.timerDialog.actionListener.onTimerSet(60, 6);
        run(30000);
        assertTrue(binder.isPreparing());
        run(32000);
        assertFalse("the timer pauses it", binder.isPreparing());
    }
}
