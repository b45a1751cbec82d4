/*
 * Covers the reading-record page reached from the shelf's history button, and the record the
 * reader writes. Records and books are inserted directly into the database. The page's list is
 * then measured and laid out by hand at 1080 by 1920, so that its rows exist as child views before
 * they are read. A tap on a row must start the reader with the book id extra. A lifted long press
 * must instead enter edit mode with one row selected. Opening a book in the reader must create its
 * record with the current chapter and a read time.
 */
package com.torlebex.qmreader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;

import com.dalsavel.reader.home.ui.HomeActivity;
import com.torlebex.qmreader.bookinfo.DatabaseRoom;
import com.torlebex.qmreader.bookshelf.ui.adapter.ReadingRecordAdapter;
import com.torlebex.qmreader2.R;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmservice.reader.entity.KMBookRecord;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.ReaderScreens;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Reading records as the shelf's history button opens them: the browse page lists the books read,
 * offering 阅读 for a book on the shelf, and a tap on a record opens its book.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingRecordJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        ShelfScreens.freshDatabase();
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop();
    }

    @Test
    public void listsTheBooksRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A record for book 100001 at chapter c2; the same id is then inserted as a shelf book, so
        // the row should show the on-shelf status.
        DatabaseRoom.getInstance(app).bookRecordDao().insertOrUpdateRecordBook(new KMBookRecord("100001", "0", "0",
                "Book One", "Author", "c2", "Chapter Two", 1, "", System.currentTimeMillis(), "", "0", 3, 0, "c9",
                "", "", "", "", ""));
        // With the book also on the shelf, the status line must read the user_reading_record_open
        // string.
        DatabaseRoom.getInstance(app).bookDao().insertBook(new KMBook("100001", "0", "Book One", "Author", "", 1, "", ""));

        HomeActivity home = ShelfScreens.startHome(app);
        BookshelfFragment shelf = ShelfScreens.shelf(home);
        ShelfScreens.tap(shelf.titleBar.findViewById(R.id.tb_nav_read_history));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        ReadingRecordActivity activity = Robolectric.buildActivity(ReadingRecordActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.rv_reading_record);
        // The record list loads asynchronously; await pumps the looper until it has rows.
        ShelfScreens.await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        // Without a measure and layout the RecyclerView has no child views for getChildAt to
        // return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView title = list.getChildAt(0).findViewById(R.id.bookshelf_new_group_name);
        assertEquals("Book One", title.getText().toString());
        TextView status = list.getChildAt(0).findViewById(R.id.reading_record_status);
        assertEquals("the book is on the shelf", app.getString(R.string.user_reading_record_open), status.getText().toString());

        // A tap on the record opens its book.
        ShelfScreens.tap(list.getChildAt(0));
        // The record page itself starts the reader, so the intent is on its shadow; INTENT_BOOK_ID
        // carries the record's book id.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("100001", opened.getStringExtra("INTENT_BOOK_ID"));
    }

    /** A long press on a record, once lifted, leaves it selected in edit mode: no tap follows it. */
    @Test
    public void aLiftedLongPressKeepsTheRecordSelected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No shelf book is inserted here; only the record is needed for selecting.
        DatabaseRoom.getInstance(app).bookRecordDao().insertOrUpdateRecordBook(new KMBookRecord("100001", "0", "0",
                "Book One", "Author", "c2", "Chapter Two", 1, "", System.currentTimeMillis(), "", "0", 3, 0, "c9",
                "", "", "", "", ""));

        HomeActivity home = ShelfScreens.startHome(app);
        BookshelfFragment shelf = ShelfScreens.shelf(home);
        ShelfScreens.tap(shelf.titleBar.findViewById(R.id.tb_nav_read_history));
        Intent intent = shadowOf(home).getNextStartedActivity();
        ReadingRecordActivity activity = Robolectric.buildActivity(ReadingRecordActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_reading_record);
        ShelfScreens.await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // pressAndLift advances the looper past the long-press timeout by 200 ms before lifting,
        // so the long press fires before the lift.
        ShelfScreens.pressAndLift(list.getChildAt(0));
        // Edit mode and one selected row show the long press took effect.
        assertTrue(activity.mInEditMode);
        assertEquals(1, ((ReadingRecordAdapter) list.getAdapter()).getSelect().size());
        // Null means the lift was not also taken as a tap that opens the book.
        assertNull("no book opens", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aBookReadForTheFirstTimeGetsItsRecord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Opens the reader on book 100001 directly, without shelf or record page, so any record
        // must come from the reader.
        FBReader reader = ReaderScreens.open("100001");
        String chapterId = reader.getCurrentChapter().getChapterId();

        // The record is written asynchronously; await polls the DAO until it appears.
        ShelfScreens.await(() -> DatabaseRoom.getInstance(app).bookRecordDao().queryRecordBook("100001") != null);
        KMBookRecord record = DatabaseRoom.getInstance(app).bookRecordDao().queryRecordBook("100001");
        assertNotNull("a record of the book read", record);
        assertEquals(chapterId, record.getBookChapterId());
        // A positive read time shows the record was stamped when the book was read.
        assertTrue(record.getReadedTime() > 0);
    }
}
