package com.torlebex.qmreader.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.torlebex.qmreader.voice.service.VoiceService;
import com.torlebex.qmreader.voice.view.VoiceActivity;
import com.torlebex.qmservice.reader.entity.KMBook;

import org.geometerplus.android.fbreader.FBReader;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import unnamed.AppRouter;
import unnamed.ReaderPage;
import unnamed.VoiceBinder;

/**
 * Steps the voice tests share: open a book in the reader through the app's router, start the
 * voice service as Android would for a bind, open the voice screen from the reader's listen action.
 */
final class VoiceJourney {

    private VoiceJourney() {
    }

    /**
     * Runs the main looper for ms of simulated time; each step of 100 ms first lets the database
     * worker finish its queries and gives the other background threads (chapter parsing) some real
     * time, as a device would.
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

    static FBReader openReader(String bookId) {
        return openReaderController(bookId).get();
    }

    static ActivityController<FBReader> openReaderController(String bookId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        KMBook book = new KMBook();
        book.setBookId(bookId);
        book.setBookType("0");
        AppRouter.startReader(caller, book, "test");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<FBReader> controller = Robolectric.buildActivity(FBReader.class, intent).setup();
        FBReader reader = controller.get();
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
        return controller;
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
}
