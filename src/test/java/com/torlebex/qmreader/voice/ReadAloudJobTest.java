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
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.torlebex.qmsdk.tools.LogCat.init(true);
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
    static VoiceService svc;
    static void dbg(String at) {
        try {
            unnamed.TtsPlaybackController c = ((unnamed.TtsVoicePlayer) svc.player.ttsPlayer).controller;
            unnamed.VoiceSentenceManagerImpl m = (unnamed.VoiceSentenceManagerImpl) c.player;
            System.out.println("DBG " + at + " init=" + c.ttsInitStatus + " state=" + c.playState + " idx=" + c.currentIndex + "/" + c.playIndex
                    + " chapters=" + (m == null ? -1 : m.chapters.size()) + " chIdx=" + (m == null ? -1 : m.currentChapterIndex)
                    + " live=" + (c.chapterLiveData == null ? "none" : String.valueOf(c.chapterLiveData.getValue() == null ? null : c.chapterLiveData.getValue().size()))
                    + " infoChapters=" + (svc.getVoiceManager().getPlayInfo() == null || svc.getVoiceManager().getPlayInfo().getChapterList() == null ? null : svc.getVoiceManager().getPlayInfo().getChapterList().size())
                    + " cache=" + (m == null ? -1 : m.sentenceCache.size()) + " s0=" + (m == null || m.getSentence(c.currentIndex) == null ? null : m.getSentence(c.currentIndex).getStatus()));
        } catch (Throwable t) {
            System.out.println("DBG " + at + " " + t);
        }
    }

    static VoiceBinder startVoiceService() {
        Intent bind = new Intent("com.km.VoiceService").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        VoiceService service = Robolectric.buildService(VoiceService.class, bind).create().get();
        svc = service;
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
        dbg("before");
        VoiceActivity voice = openVoice(reader);
        for (int i = 0; i < 10; i++) { dbg("t" + i); run(500); }
        dbg("5s");
        System.out.println("DBG playInfo=" + binder.getPlayInfo() + " ready=" + binder.isReady() + " state=" + binder.getPlayState() + " preparing=" + binder.isPreparing() + " book=" + binder.getCurrentBook());
        unnamed.VoiceServiceModel vm = svc.getVoiceManager();
        System.out.println("DBG trial offline=" + vm.getPlayInfo().isOfflineMode() + " check=" + vm.isFreeTimeCheckEnabled() + " reward=" + vm.isRewardVideoAllowed() + " free=" + unnamed.FreeTimeManager.getInstance().getRemainingFreeTime() + " canListen=" + vm.canListenChapter(vm.getPlayInfo().getChapter()) + " freeCount=" + vm.getPlayInfo().getFreeChapterCount() + " idx=" + vm.getChapterIndex(vm.getPlayInfo().getChapter().getChapterId()));
        System.out.println("DBG vm progress=" + voice.viewModel.progressLiveData.getValue() + " err=" + (voice.viewModel.getErrorLiveData().getValue() == null ? null : voice.viewModel.getErrorLiveData().getValue().getCode()) + " vmPlay=" + voice.viewModel.getPlayInfoLiveData().getValue() + " voiceType=" + unnamed.FreeTimeManager.getInstance().getVoiceType() + " off=" + unnamed.FreeTimeManager.getInstance().getOfflineVoiceId());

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
}
