/*
 * Runs the two ticket-record view models against a local backend and checks what their LiveData
 * hold once the main looper has been drained. Each check builds a fresh view model, calls its load
 * method, then calls idle() before getValue(), so results queued for the main thread have arrived.
 */
package com.torlebex.qmbook.ticket.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torlebex.qmbook.ticket.model.entity.TicketRecordDetailEntity;
import com.torlebex.qmbook.ticket.model.entity.TicketRecordEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.ReaderPreferences;

/**
 * The rules of the ticket record pages' loads: a book's votes mark a lone vote as the only one
 * and else just the last as last; a book without votes gives the empty page (3) and no list; the
 * record list keeps whether tickets remain.
 */
@RunWith(RobolectricTestRunner.class)
public class BookTicketRecordRulesTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Trampoline runs io work inline on the test thread, so when idle() runs only main-looper
        // posts are left.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = BackendServer.start(0);
        // The property takes the URL read from the started server, so it must follow start.
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        // Resetting both registries keeps the trampoline handler from leaking into later tests.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void theVotesAreMarkedAndABookWithoutVotesGivesTheEmptyPage() {
        BookTicketRecordDetailViewModel two = new BookTicketRecordDetailViewModel();
        two.loadRecordDetail("100001");
        idle();
        // Book 100001 is expected to return two votes; the chain throws if nothing was published.
        List<TicketRecordDetailEntity.RecordItemEntity> votes = two.getDetailLiveData().getValue().getList();
        assertFalse(votes.get(0).isLastOneData());
        assertTrue(votes.get(1).isLastOneData());
        // With two votes only the second is last, and neither is marked the only one.
        assertFalse(votes.get(1).isOnlyOneData());
        assertEquals(2, two.getDetailLiveData().getValue().getDataCount());

        BookTicketRecordDetailViewModel one = new BookTicketRecordDetailViewModel();
        one.loadRecordDetail("100002");
        idle();
        assertTrue(one.getDetailLiveData().getValue().getList().get(0).isOnlyOneData());
        // A lone vote is still published as data while the error LiveData carries status 2.
        assertEquals(2, one.getErrorLiveData().getValue().getLoadStatus());

        BookTicketRecordDetailViewModel none = new BookTicketRecordDetailViewModel();
        none.loadRecordDetail("100003");
        idle();
        // For 100003 nothing reaches the detail LiveData; only status 3 is set.
        assertNull(none.getDetailLiveData().getValue());
        assertEquals(3, none.getErrorLiveData().getValue().getLoadStatus());
    }

    @Test
    public void theRecordListKeepsWhetherTicketsRemain() {
        // Preset to false so the true read at the end can only come from the load.
        ReaderPreferences.getInstance().putBoolean("HAS_REMAINING_TICKETS", false);
        BookTicketRecordViewModel record = new BookTicketRecordViewModel();
        record.loadRecords();
        idle();
        TicketRecordEntity entity = record.getRecordLiveData().getValue();
        assertEquals(2, entity.getRecord_list().size());
        assertTrue(entity.getRecord_list().get(1).isLastOneData());
        assertTrue(ReaderPreferences.getInstance().getBoolean("HAS_REMAINING_TICKETS", false));
    }

    private static void idle() {
        // idleFor advances the looper's clock by one second, running posts delayed up to that long
        // as well as those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
