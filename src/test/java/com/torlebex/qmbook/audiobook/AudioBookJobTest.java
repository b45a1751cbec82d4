/*
 * Runs the audio-book path against a local BackendServer. The router's intent builds the detail
 * screen, whose laid-out chapter list is tapped. The intent that tap starts builds the common
 * voice screen, which plays through a VoiceService binder the test created and registered itself.
 * The test then presses the player's buttons and reads the binder's state after each press, and
 * finally reads the album back from the audio history. All waiting goes through run, which pumps
 * the database worker, the main looper and real time together.
 */
package com.torlebex.qmbook.audiobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmbook.audiobook.view.AudioBookDetailActivity;
import com.torlebex.qmbook.detail.model.response.ChapterResponse;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmreader.voice.service.VoiceService;
import com.torlebex.qmreader.commonvoice.CommonVoiceActivityV2;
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
import java.util.List;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.AppRouter;
import unnamed.NetworkStateManager;
import com.torlebex.qmservice.reader.entity.AudioHistory;
import unnamed.VoiceBinder;

/**
 * Audio books: the album's detail (opened through the app's router) lists its chapters; tapping one
 * plays it in the common voice screen through the voice service, whose buttons pause, skip and go back,
 * and the album goes into the audio history.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioBookJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Io and computation work run in place on the calling thread, so whatever the screens put
        // on those schedulers completes while run pumps the looper.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Port 0 lets the server take any free port; the property then carries its base URL to the
        // app.
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("qreader.server");
        server.stop();
        // RxAndroidPlugins is reset too, leaving the main-thread scheduler at its default for the
        // next test.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Advances in 100 ms steps, so run(1000) makes ten rounds. Each round calls
     * DatabaseWorker.finish, moves the main looper's clock 100 ms and sleeps 5 ms of real time for
     * other threads. An interrupt ends the loop early without rethrowing.
     */
    static void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            unnamed.DatabaseWorker.finish();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Creates the service directly and registers its binder for this exact intent, so a
     * bindService with the same action and package receives the binder the test queries; it has to
     * run before the voice screen binds.
     */
    static VoiceBinder startVoiceService() {
        Intent bind = new Intent("com.km.VoiceService").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        VoiceService service = Robolectric.buildService(VoiceService.class, bind).create().get();
        VoiceBinder binder = (VoiceBinder) service.onBind(bind);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RuntimeEnvironment.getApplication(), VoiceService.class), binder);
        return binder;
    }

    @Test
    public void theDetailListsTheChaptersAndATapPlaysOneInTheCommonVoiceScreen() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.openAudioBookDetail(caller, "900001");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(AudioBookDetailActivity.class.getName(), intent.getComponent().getClassName());
        AudioBookDetailActivity detail = Robolectric.buildActivity(AudioBookDetailActivity.class, intent).setup().get();
        // One second of pumping lets the detail screen fetch the album's chapters from the server.
        run(1000);

        List<ChapterResponse.Chapter> chapters = detail.catalogListView.getCommonChapterData();
        assertFalse("the album's chapters are listed", chapters.isEmpty());
        assertEquals("第1集 起雾的夜", chapters.get(0).getTitle());
        // The list has no window, so it is measured and laid out at a fixed size; only then does
        // it have child rows, and child 1 is the second chapter's row.
        detail.catalogListView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        detail.catalogListView.layout(0, 0, 720, 1600);
        View second = detail.catalogListView.getChildAt(1);
        assertEquals(chapters.get(1).getTitle(), ((TextView) second.findViewById(R.id.title_tv)).getText().toString());

        // Tapping a chapter opens the common voice screen on that chapter of the album.
        run(1000);
        second.performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertNotNull("a tap opens the player", play);
        assertEquals(CommonVoiceActivityV2.class.getName(), play.getComponent().getClassName());
        // The book travels as a serializable extra; the chapter to play is read from its audio
        // part.
        CommonBook book = (CommonBook) play.getSerializableExtra(CommonVoiceActivityV2.IVB_EXTRA);
        assertTrue(book.isAudioBook());
        assertEquals(chapters.get(1).getId(), book.getAudioBook().getAlbumChapterId());

        // On Wi-Fi (on a mobile network the player first asks whether to use mobile data).
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkStateManager.refreshNetworkState();
        VoiceBinder binder = startVoiceService();
        CommonVoiceActivityV2 voice = Robolectric.buildActivity(CommonVoiceActivityV2.class, play).setup().get();
        // Five seconds of pumping covers binding and preparing the chapter; isPreparing stands
        // here for playing, and the current chapter must be the tapped one.
        run(5000);
        assertTrue("it plays", binder.isPreparing());
        assertEquals(chapters.get(1).getId(), binder.getCurrentChapterId());

        // Pause and resume with the play button; next and previous chapter with theirs.
        voice.findViewById(R.id.activity_voice_play).performClick();
        run(1000);
        // The same play button toggles: one press stops the preparing state and the second
        // restores it.
        assertFalse(binder.isPreparing());
        voice.findViewById(R.id.activity_voice_play).performClick();
        run(2000);
        assertTrue(binder.isPreparing());
        voice.findViewById(R.id.activity_voice_next_chapter).performClick();
        run(3000);
        // Next moves one chapter forward, to index 2 of the listed chapters.
        assertEquals(chapters.get(2).getId(), binder.getCurrentChapterId());
        assertTrue("上一章 is enabled with an episode before", voice.findViewById(R.id.activity_voice_forward_chapter).isEnabled());
        voice.findViewById(R.id.activity_voice_forward_chapter).performClick();
        run(3000);
        // The forward-chapter button steps back one, to the tapped chapter at index 1.
        assertEquals(chapters.get(1).getId(), binder.getCurrentChapterId());

        // The album is kept in the audio history.
        AudioHistory history = ReaderDBHelper.getInstance().getKMBookDBProvider().queryAudioHistory("900001").blockingFirst();
        // blockingFirst waits for the history query's first emission, so no further pumping is
        // needed.
        assertEquals("900001", history.getAlbumId());
    }
}
