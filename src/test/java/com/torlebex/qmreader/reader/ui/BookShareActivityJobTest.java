/*
 * Walks the share flow from inside the reader. A long press on the page text opens the selection
 * menu, its share button starts BookShareActivity, and the page waits for the backend's book info
 * before its copy-link channel is tapped. The clipboard must then hold the share title followed by
 * the share link, the link must sit under the local server's /share/ path, and the page must
 * finish. Each test runs against its own BackendServer, with RxJava io and computation work run
 * inline.
 */
package com.torlebex.qmreader.reader.ui;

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

import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.widget.read.ReaderView;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.ReaderScreens;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The book share page as the reader's selection menu opens it: the channels show, and copy-link
 * puts the book's share title and link (from the backend's book info) on the clipboard and closes
 * the page.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShareActivityJobTest {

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
    public void copiesTheBooksShareLink() {
        // Opens the reader on book 100001 and runs it for a while before any text is selected.
        FBReader reader = ReaderScreens.open("100001");
        ReaderScreens.run(10);
        ReaderView view = reader.getViewWidget();
        long now = SystemClock.uptimeMillis();
        // The long press goes straight to the touch handler at (70, 100), which must land on text
        // for a selection to start.
        assertTrue("the long press selects",
                view.touchHandler.onFingerLongPress2(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 70, 100, 0)));
        // Ends the long-press state before the selection menu is used.
        view.getSelectionHelper().clearLongPress();
        ReaderScreens.idle();
        // The selection menu's share button is looked up through the whole window.
        ReaderScreens.tap(reader.getWindow().getDecorView().findViewById(R.id.share_text));
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertNotNull(intent);

        BookShareActivity share = Robolectric.buildActivity(BookShareActivity.class, intent).setup().get();
        // Up to 100 single steps wait for the backend's book info; the loop stops as soon as
        // bookInfoResponse is set.
        for (int i = 0; i < 100 && share.bookInfoResponse == null; i++) {
            ReaderScreens.run(1);
        }
        assertNotNull("book info", share.bookInfoResponse);
        RecyclerView row = share.shareView.findViewById(com.km.social.R.id.recyclerview);
        // The channel row is measured and laid out at 2160 by 400 so each channel has a child view
        // to tap.
        row.measure(View.MeasureSpec.makeMeasureSpec(2160, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 2160, 400);
        int copy = -1;
        // Finds the index of the share item of type 5; the last match wins, and with none copy
        // stays -1.
        for (int i = 0; i < share.shareView.shareItems.size(); i++) {
            if (share.shareView.shareItems.get(i).getType() == 5) {
                copy = i;
            }
        }
        ReaderScreens.tap(row.getChildAt(copy));

        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.hasPrimaryClip());
        String link = share.bookInfoResponse.getData().getShare_link();
        // The clip is the share title and the link joined with nothing between them.
        assertEquals(share.bookInfoResponse.getData().getShare_standard_title() + link,
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The link is built from the local server's base URL, so it came from the backend's
        // answer.
        assertTrue(link, link.startsWith(server.baseUrl() + "/share/"));
        assertTrue(share.isFinishing());
    }
}
