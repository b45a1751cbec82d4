/*
 * Robolectric tests that open the ticket-record and books-read pages through LinkNavigator links
 * against a local BackendServer and check the data their adapters hold. setUp makes RxJava's io
 * and computation work run synchronously on the calling thread. idle then closes out
 * DatabaseWorker and runs the main looper, which leaves each page's results in place before they
 * are read. Tapping the first book of the record opens its detail page, and that page's votes are
 * checked in turn. The books-read test first writes a reading record to the Room database, so the
 * page has a row to list.
 */
package com.torlebex.qmbook.ticket.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.ticket.model.entity.TicketRecordDetailEntity;
import com.torlebex.qmbook.ticket.model.entity.ReadRecordEntity;
import com.torlebex.qmbook.ticket.model.entity.TicketRecordEntity;
import com.torlebex.qmreader.bookinfo.DatabaseRoom;
import com.torlebex.qmservice.reader.entity.KMBookRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.DatabaseWorker;
import unnamed.LinkNavigator;

/**
 * The book ticket record as its link opens it: the books voted for, each once with its tickets
 * summed, the latest vote's book first; a tapped book opens its votes, newest first, with the
 * vote-again button while the book's tickets are open. The books-read page lists the reading
 * records.
 */
@RunWith(RobolectricTestRunner.class)
public class BookTicketRecordJobTest {

    /**
     * Started in setUp on a free port and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Trampoline schedulers run io and computation subscriptions in place on the subscribing
        // thread, so no background pool is left to wait for.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        // Restores the default RxJava and RxAndroid hooks so later tests run with normal
        // schedulers.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void theRecordListsTheBooksVotedForAndATapOpensTheirVotes() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // handle returns true when the link is accepted.
        assertTrue(LinkNavigator.create(host, false, false).handle("qmread://book/book-ticket-record"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BookTicketRecordActivity.class.getName(), intent.getComponent().getClassName());
        BookTicketRecordActivity record = Robolectric.buildActivity(BookTicketRecordActivity.class, intent).setup().get();
        idle();
        List<String> books = new ArrayList<>();
        // Each entry joins a book's title and its ticket number. The expected list has one entry
        // per book, and the book whose latest vote is newest comes first.
        for (TicketRecordEntity.RecordEntity book : record.ticketAdapter.recordItem.getData()) {
            books.add(book.getTitle() + " " + book.getTicket_num());
        }
        assertEquals(List.of("雾港灯塔 3", "星河拾荒者 1"), books);

        RecyclerView list = record.findViewById(R.id.rv_list);
        // Exact 1080 by 1920 specs lay the list out, so its child views exist to be read and
        // tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View first = list.getChildAt(0);
        assertEquals("雾港灯塔", ((TextView) first.findViewById(R.id.tv_book_title)).getText().toString());
        first.performClick();
        // The detail intent is started from the record activity, not from the host.
        intent = shadowOf(record).getNextStartedActivity();
        assertEquals(BookTicketRecordDetailActivity.class.getName(), intent.getComponent().getClassName());
        BookTicketRecordDetailActivity detail = Robolectric.buildActivity(BookTicketRecordDetailActivity.class, intent).setup().get();
        idle();
        List<String> votes = new ArrayList<>();
        for (TicketRecordDetailEntity.RecordItemEntity vote : detail.detailAdapter.voteItem.getData()) {
            votes.add(vote.getDesc() + " " + vote.getTicket_num());
        }
        // Votes are listed newest first, each shown with its description and ticket number.
        assertEquals(List.of("章末投票 1", "读完第一卷投票 2"), votes);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_vote_again).getVisibility());
    }

    @Test
    public void theBooksReadPageListsTheReadingRecords() {
        // Inserts a reading record for book 100001 straight into the Room database before the page
        // opens, so the page has a record to show.
        DatabaseRoom.getInstance(RuntimeEnvironment.getApplication()).bookRecordDao().insertOrUpdateRecordBook(
                new KMBookRecord("100001", "0", "0", "雾港灯塔", "林晚舟", "1000010002", "第二章 灯", 1, "",
                        System.currentTimeMillis(), "", "0", 3, 0, "1000010009", "", "", "", "", ""));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LinkNavigator.create(host, false, false).handle("qmread://book/books-read-record"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BooksReadRecordActivity.class.getName(), intent.getComponent().getClassName());
        BooksReadRecordActivity page = Robolectric.buildActivity(BooksReadRecordActivity.class, intent).setup().get();
        idle();
        List<String> books = new ArrayList<>();
        for (ReadRecordEntity record : page.readRecordAdapter.recordItem.getData()) {
            books.add(record.getBookName() + " " + record.getChapterName());
        }
        assertEquals(List.of("雾港灯塔 第二章 灯"), books);
        // With one record present, the no-data layout stays hidden.
        assertEquals(View.GONE, page.noDataLayout.getVisibility());
    }

    private static void idle() {
        // DatabaseWorker.finish() runs before the main looper idles for one second. The tests call
        // this after each activity setup and before reading adapter data.
        DatabaseWorker.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
