/*
 * Each test starts a local BackendServer and points the app at it through the qreader.server
 * property. It also forces RxJava io and computation work onto the trampoline scheduler, and
 * tearDown undoes all of this. The VoiceJourney helpers start the voice service, open the reader
 * through an ActivityController and open the voice screen from it. run(ms) then advances the app
 * by the given time before state is read off the VoiceBinder, the reader's presenter and its
 * VoiceViewHelper. The listening allowance lives in the shared FreeTimeManager singleton, so each
 * test that depends on it sets it before starting the service. Reader pause and resume go through
 * the controller to stand for leaving the reader for the voice screen and coming back.
 */
package com.torlebex.qmreader.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.torlebex.qmreader.voice.VoiceJourney.openReaderController;
import static com.torlebex.qmreader.voice.VoiceJourney.openVoice;
import static com.torlebex.qmreader.voice.VoiceJourney.run;
import static com.torlebex.qmreader.voice.VoiceJourney.startVoiceService;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.baidu.tts.client.SpeechSynthesizer;
import com.km.app.home.view.LoadingActivity;
import com.km.app.home.viewmodel.LoadingPrivacyViewModel;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.commonvoice.CommonVoiceActivityV2;
import com.torlebex.qmreader.voice.tts.VoiceViewHelper;
import com.torlebex.qmreader.voice.view.VoiceActivity;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.ReaderScreens;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.AppContextHolder;
import unnamed.DeviceConfigStore;
import unnamed.FreeTimeManager;
import unnamed.NoAdTipsDialog;
import unnamed.PlayerFreeTimeDialog;
import unnamed.ReaderPage;
import unnamed.RouteBuilder;
import unnamed.StringSlice;
import unnamed.VoiceBinder;
import unnamed.VoicePlayerCallback;
import unnamed.VoiceSentenceWrapper;

/**
 * Reading a book aloud from the reader: the listen action opens the voice screen, which binds the
 * voice service; the (stand-in) TTS engine speaks the book sentence by sentence from the page the
 * reader shows, each sentence with its text, and the reader marks the sentence read on its page.
 * The listening time is a trial: the tests that read give time here, as a listener with time left.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudJobTest {

    /**
     * A new instance per test, started on a free port.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Trampoline makes scheduled Rx work run at once on the calling thread, so backend
        // responses arrive within the run steps.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("qreader.server");
        server.stop();
        // Restores default schedulers so the override does not carry into other test classes.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void readsTheBookSentenceBySentenceThroughTheChaptersWithTheSentenceMarkedOnThePage() {
        // 30 × 60 × 1000 = 1,800,000 ms, half an hour of listening time, enough for the reading
        // below to go on without reaching the trial-over path.
        FreeTimeManager.getInstance().setFreeTime(30 * 60 * 1000L);
        VoiceBinder binder = startVoiceService();
        ActivityController<FBReader> readerController = openReaderController("100001");
        FBReader reader = readerController.get();
        String shownChapter = reader.getPresenter().getCurrentPage().getChapter().getChapterId();
        VoiceActivity voice = openVoice(reader);
        // Pausing the reader after the voice screen opens mirrors the voice screen covering it.
        readerController.pause();
        run(5000);
        assertTrue("it plays", binder.isPreparing());
        // Reading starts in the chapter the reader shows.
        assertEquals(shownChapter, binder.getCurrentChapterId());

        // The play button pauses: no sentence moves while paused; it resumes on the next tap.
        voice.findViewById(R.id.activity_voice_play).performClick();
        // After the pause tap and half a second, the binder no longer reports preparing.
        run(500);
        assertFalse(binder.isPreparing());
        VoiceSentenceWrapper paused = binder.getVoiceInfo();
        run(30000);
        // Reference identity: after 30 s of run time the binder still holds the very sentence
        // object it had at the pause, so no new sentence was loaded.
        assertTrue(paused == binder.getVoiceInfo());
        run(1000);
        voice.findViewById(R.id.activity_voice_play).performClick();
        run(3000);
        assertTrue("it resumes", binder.isPreparing());

        // Back to the reader, which follows the reading, also once its menu was opened and closed.
        voice.finish();
        // The reader is resumed through the controller, as it would be when the voice screen
        // closes.
        readerController.resume();
        run(3000);
        // The menu is opened and closed before recording starts, to check that the reader still
        // follows the reading after its menu was used.
        reader.showMenuPopup();
        run(1000);
        reader.hideActivatePopup();
        // The callback fills both lists together, so entry i in each belongs to the same sentence:
        // its text range and the uptime at which it began.
        List<StringSlice> read = new ArrayList<>();
        List<Long> startedAt = new ArrayList<>();
        // Registered after the pause and resume, so only sentences started from here on are
        // recorded.
        binder.addPlayerCallback("test", new VoicePlayerCallback() {
            @Override
            public void onChapterLoaded(VoiceSentenceWrapper sentence) {
                read.add(sentence.getStringSlice());
                startedAt.add(SystemClock.uptimeMillis());
            }
        });
        VoiceViewHelper page = reader.getVoiceViewHelper();
        // Up to 150 one-second steps, stopping once a sentence has been recorded and the binder
        // has left the chapter shown at the start. The extra 5 s after the loop gathers sentences
        // from the new chapter.
        for (int i = 0; i < 150 && (read.isEmpty() || shownChapter.equals(binder.getCurrentChapterId())); i++) {
            run(1000);
        }
        run(5000);
        // More than 10 recorded sentences are required, so the pairwise checks below cover a run
        // of them rather than one or two.
        assertTrue("the reading goes on into the next chapter", read.size() > 10 && !shownChapter.equals(binder.getCurrentChapterId()));

        // Each sentence follows the one before it and takes the time its text takes to speak.
        for (int i = 1; i < read.size() - 1; i++) {
            StringSlice sentence = read.get(i);
            StringSlice next = read.get(i + 1);
            assertFalse(sentence.getText().trim().isEmpty());
            // Cursor order is only checked inside one text model. Across a chapter change the next
            // sentence starts in another model, and its cursor is not compared.
            if (sentence.getStartCursor().getParagraphCursor().Model == next.getStartCursor().getParagraphCursor().Model) {
                assertTrue(next.getStartCursor().compareTo(sentence.getEndCursor()) >= 0);
            }
            // The gap between consecutive start times must cover the text length times the
            // engine's per-character time. A 20-character sentence, for example, needs at least 20
            // × MS_PER_CHAR_AT_DEFAULT_SPEED ms before the next one starts.
            assertTrue("\"" + sentence.getText() + "\" is spoken in full",
                    startedAt.get(i + 1) - startedAt.get(i) >= sentence.getText().length() * SpeechSynthesizer.MS_PER_CHAR_AT_DEFAULT_SPEED);
        }

        // The reader shows the chapter being read and marks the sentence being read.
        StringSlice reading = binder.getVoiceInfo().getStringSlice();
        assertEquals(binder.getCurrentChapterId(), reader.getPresenter().getCurrentPage().getChapter().getChapterId());
        assertTrue(page.isPageHighlighted());
        // Both ends of the highlighted range compare equal to the current sentence's cursors, so
        // the mark covers exactly the sentence being read.
        assertEquals(0, page.getPlayingRange().getStartCursor().compareTo(reading.getStartCursor()));
        assertEquals(0, page.getPlayingRange().getEndCursor().compareTo(reading.getEndCursor()));
    }

    @Test
    public void thePlayersChapterButtonsMoveTheReadingAndBackInTheReaderItShowsThePageBeingReadAndThenTheNext() {
        FreeTimeManager.getInstance().setFreeTime(30 * 60 * 1000L);
        VoiceBinder binder = startVoiceService();
        ActivityController<FBReader> readerController = openReaderController("100001");
        FBReader reader = readerController.get();
        VoiceActivity voice = openVoice(reader);
        readerController.pause();
        run(5000);
        // This view is the one the test uses as the previous-chapter button: it must be disabled
        // on the first chapter and move the reading back one chapter when clicked.
        View previous = voice.findViewById(R.id.activity_voice_forward_chapter);
        assertEquals("1000010001", binder.getCurrentChapterId());
        assertFalse("no chapter before the first", previous.isEnabled());
        // 下一章 twice, then 上一章, enabled on a later chapter, takes the reading back a chapter.
        ReaderScreens.resetTapClock();
        // Each click is followed by five seconds of run time so the new chapter loads before the
        // next check. Two clicks take the reading from the id ending 0001 to 0003, and the
        // previous click takes it back to 0002.
        voice.findViewById(R.id.activity_voice_next_chapter).performClick();
        run(5000);
        voice.findViewById(R.id.activity_voice_next_chapter).performClick();
        run(5000);
        assertEquals("1000010003", binder.getCurrentChapterId());
        assertTrue(previous.isEnabled());
        assertTrue("the player offers a video on any chapter", binder.isAutoPay());
        previous.performClick();
        run(5000);
        assertEquals("1000010002", binder.getCurrentChapterId());

        voice.finish();
        readerController.resume();
        run(3000);
        VoiceViewHelper helper = reader.getVoiceViewHelper();
        ReaderPage page = reader.getPresenter().getCurrentPage();
        assertEquals("the reader shows the chapter being read", binder.getCurrentChapterId(), helper.getCurrentPageWrapper().getChapterId());
        assertTrue("and marks the sentence being read", helper.isPageHighlighted());
        // It follows the reading onto the next page.
        for (int i = 0; i < 120 && reader.getPresenter().getCurrentPage() == page; i++) {
            run(1000);
        }
        run(1000);
        assertTrue(reader.getPresenter().getCurrentPage() != page);
        assertEquals(binder.getCurrentChapterId(), helper.getCurrentPageWrapper().getChapterId());
        assertTrue(helper.isPageHighlighted());
    }

    @Test
    public void aListenerWithTimeLeftSeesItOnTheTipCard() {
        FreeTimeManager.getInstance().setFreeTime(30 * 60 * 1000L);
        VoiceBinder binder = startVoiceService();
        VoiceActivity voice = openVoice(openReaderController("100001").get());
        run(1500);

        // The dialog helper looks dialogs up by class, so the card's remaining-time view can be
        // read directly.
        NoAdTipsDialog card = (NoAdTipsDialog) voice.getDialogHelper().getDialog(NoAdTipsDialog.class);
        assertTrue("the tip card shows", voice.getDialogHelper().isDialogShow(NoAdTipsDialog.class));
        // The 1,800,000 ms set above is shown as hours, minutes and seconds: 00:30:00.
        assertEquals("00:30:00", card.remainTimeView.getText().toString());

        // The voice config's 30 free minutes are what a reward video gives, not listening time.
        binder.requestConfig(null);
        run(1000);
        assertEquals(30, FreeTimeManager.getInstance().getConfigMinutes());
        // 29 × 60 × 1000 = 1,740,000 ms. The balance set at the start, less the few seconds of run
        // time, must stay above it, so the config request leaves the listening time as it was.
        assertTrue(FreeTimeManager.getInstance().getFreeTime() > 29 * 60 * 1000L);
    }

    @Test
    public void theListeningTimesHelpNamesTheAdInitsDailyVideoLimit() throws Exception {
        // The launch's splash asks the ad server for its config, which brings the ad init.
        new LoadingPrivacyViewModel().loadPrivacyState();
        DeviceConfigStore.getInstance().setFirstGuideKm(AppContextHolder.getContext(), false);
        Robolectric.buildActivity(LoadingActivity.class).setup();
        run(6000);
        FreeTimeManager.getInstance().setFreeTime(30 * 60 * 1000L);
        startVoiceService();
        openVoice(openReaderController("100001").get());
        run(5000);

        // A tap on the reading's notification opens the player, whose listening time has a help.
        Application app = RuntimeEnvironment.getApplication();
        ReaderScreens.resetTapClock();
        // The test takes the first posted notification as the reading's. Sending its content
        // intent records the player launch on the application, and the player is then built from
        // that intent.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).contentIntent.send();
        run(1000);
        CommonVoiceActivityV2 player = Robolectric.buildActivity(CommonVoiceActivityV2.class, shadowOf(app).getNextStartedActivity()).setup().get();
        run(3000);
        View help = player.findViewById(R.id.iv_help);
        assertTrue(help.isShown());
        help.performClick();
        // The toast text is also the assertion message, so a failure shows the actual help text.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("免广告听书时长，每天最多10次"));
    }

    @Test
    public void aNewListenerGetsTheTrialOverTipInsteadOfTheBook() {
        // A new listener: no listening time left.
        FreeTimeManager.getInstance().setFreeTime(0L);
        VoiceBinder binder = startVoiceService();
        FBReader reader = openReaderController("100001").get();
        VoiceActivity voice = openVoice(reader);
        // Eight seconds of run time give the service room to check the zero balance and show the
        // offer.
        run(8000);

        assertFalse("no free listening time: nothing is read", binder.isPreparing());
        assertTrue("the trial-over offer shows", voice.getDialogHelper().isDialogShow(PlayerFreeTimeDialog.class));
        assertEquals("看视频可免费使用1小时", ((PlayerFreeTimeDialog) voice.getDialogHelper().getDialog(PlayerFreeTimeDialog.class)).voiceMsgTips.getText().toString());
        // The balance is still zero: showing the offer grants no time by itself.
        assertEquals(0, FreeTimeManager.getInstance().getFreeTime());
    }

    @Test
    public void theVoiceRouteWithoutABookClosesWithTheBookError() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The route carries no book extra; the voice screen is built from the intent it starts.
        new RouteBuilder(caller, "qmread://reader/reading-voice").start();
        VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        run(1000);

        assertEquals("打开书籍数据异常", ShadowToast.getTextOfLatestToast());
        assertTrue(voice.isFinishing());
    }
}
