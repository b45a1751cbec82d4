/*
 * Checks text selection by driving the page view's long-press handler directly, against a local
 * BackendServer with RxJava work run on the calling thread. longPress presses at (70, 100), clears
 * the view's long press, idles the looper and returns the selection menu's copy button. One test
 * copies the text, then selects again and shares, and checks that the share page gets exactly the
 * copied text. The other adds an underline, closes the reader, opens it again and looks for an
 * underline among the book's bookmarks.
 */
package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.ui.BookShareActivity;
import com.torlebex.qmreader.reader.widget.read.ReaderView;

import org.geometerplus.fbreader.book.Bookmark;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.UnderlineHelper;

/**
 * Text selection in the reader: a long press on the page selects the paragraph under the finger
 * and shows the selection menu; copy puts the text on the clipboard, share opens the book's share
 * page with it; an underline is kept for the book.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionJobTest {

    /**
     * Started in setUp on a free port and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Io and computation tasks run on the subscribing thread, so idling the looper completes
        // them.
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

    /** A long press on the first paragraph of the page, then the finger lifted; returns the menu. */
    private static View longPress(FBReader reader) {
        ReaderView view = reader.getViewWidget();
        long now = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 70, 100, 0);
        // Calls the touch handler's long-press entry directly with the down event, so no
        // long-press timeout has to pass; it must return true for a selection to exist.
        assertTrue("the long press selects", view.touchHandler.onFingerLongPress2(press));
        view.getSelectionHelper().clearLongPress();
        ReaderScreens.idle();
        // Looked up in the whole window, since the menu is not a child of the page view.
        View menu = reader.getWindow().getDecorView().findViewById(R.id.copy_text);
        assertNotNull("the selection menu", menu);
        return menu;
    }

    @Test
    public void copiesAndSharesTheSelectedText() {
        FBReader reader = ReaderScreens.open("100001");
        // A second of looper time after opening lets the page settle before it is pressed.
        ReaderScreens.run(10);

        ReaderScreens.tap(longPress(reader));
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.hasPrimaryClip());
        // Only the first clip item is read; it must hold non-empty text.
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue("copied: " + copied, copied.length() > 0);

        // A new selection for the share step; its menu is found again through the same press.
        longPress(reader);
        ReaderScreens.tap(reader.getWindow().getDecorView().findViewById(R.id.share_text));
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(BookShareActivity.class.getName(), intent.getComponent().getClassName());
        // Equality with the copied text shows that copy and share took the same selection.
        assertEquals(copied, intent.getStringExtra(
                com.torlebex.qmreader.ReaderConstants.ReaderIntentConstants.intentShareContentKey));
    }

    /** An underline drawn on the selection is there again when the book is reopened. */
    @Test
    public void anUnderlineIsThereOnReopening() {
        FBReader reader = ReaderScreens.open("100001");
        ReaderScreens.run(10);
        longPress(reader);
        ReaderScreens.tap(reader.getWindow().getDecorView().findViewById(R.id.mark_under_line));
        // The reader is closed first, so the reopened one has to load the underline from what was
        // stored.
        reader.finish();

        FBReader again = ReaderScreens.open("100001");
        boolean underlined = false;
        for (Bookmark mark : again.getFBReaderApp().getBookmarkList()) {
            // Set to true if any bookmark of the book has the underline type.
            underlined |= mark.getMarkType() == UnderlineHelper.MARK_TYPE_UNDERLINE;
        }
        assertTrue(underlined);
    }
}
