package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torlebex.qmservice.reader.entity.KMBook;

import org.robolectric.Robolectric;

import java.time.Duration;

import unnamed.AppRouter;
import unnamed.ReaderPage;

/** Drives the reader screen for the reader's job tests. */
public final class ReaderScreens {

    private ReaderScreens() {
    }

    public static void idle() {
        unnamed.DatabaseWorker.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on for that many tenths of a second. */
    public static void run(int tenths) {
        for (int i = 0; i < tenths; i++) {
            unnamed.DatabaseWorker.finish();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    public static boolean pageDone(FBReader reader) {
        ReaderPage page = reader.getPresenter().getCurrentPage();
        return page != null && page.getStatus() == ReaderPage.STATUS_DONE;
    }

    /** Waits until the page shown is laid out; chapters are fetched and parsed off the main thread. */
    public static void awaitPage(FBReader reader) {
        for (int i = 0; i < 400 && !pageDone(reader); i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        idle();
    }

    /** Opens the book through the reader's route, as the shelf and the store do. */
    public static FBReader open(String bookId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        KMBook book = new KMBook();
        book.setBookId(bookId);
        book.setBookType("0");
        AppRouter.startReader(caller, book, "test");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(FBReader.class.getName(), intent.getComponent().getClassName());
        FBReader reader = Robolectric.buildActivity(FBReader.class, intent).setup().get();
        awaitPage(reader);
        resetTapClock();
        return reader;
    }

    /**
     * The screens drop a tap that comes too soon after the last one; the last one's time is kept
     * across tests, while each test's clock starts again.
     */
    public static void resetTapClock() {
        try {
            java.lang.reflect.Field last = unnamed.ClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap, a second after the last one, as the screens drop taps that come too fast. */
    public static void tap(View view) {
        run(10);
        view.performClick();
        run(5);
    }
}
